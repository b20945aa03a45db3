/*
 * Binds the activity's gridview field to the R.id.gridview view on inject, failing if that view is
 * absent, and sets it back to null on reset.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class MyTeamActivity$$ViewInjector<T extends MyTeamActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override public void reset(T target) {
    target.gridview = null;
  }
}
