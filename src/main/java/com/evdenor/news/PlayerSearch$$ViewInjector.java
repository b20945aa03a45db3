/*
 * Binds PlayerSearch's search box: inject finds the required view with id inputSearch in the
 * source and stores it in the target's field, and reset sets that field back to null.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class PlayerSearch$$ViewInjector<T extends PlayerSearch> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inputSearch, "field 'inputSearch'");
    target.inputSearch = finder.castView(view, R.id.inputSearch, "field 'inputSearch'");
  }

  @Override public void reset(T target) {
    target.inputSearch = null;
  }
}
