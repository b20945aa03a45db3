/*
 * Binds SettingsActivity's four sport buttons and its current-choice label: inject finds each
 * required view by id in the source and assigns it to the matching field on the target, and reset
 * sets all five fields back to null. findRequiredView fails with an error naming the field when a
 * view is absent, and castView converts the found view to the field's type.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnNFL, "field 'btnNFL'");
    target.btnNFL = finder.castView(view, R.id.btnNFL, "field 'btnNFL'");
    view = finder.findRequiredView(source, R.id.btnMLB, "field 'btnMLB'");
    target.btnMLB = finder.castView(view, R.id.btnMLB, "field 'btnMLB'");
    view = finder.findRequiredView(source, R.id.btnNBA, "field 'btnNBA'");
    target.btnNBA = finder.castView(view, R.id.btnNBA, "field 'btnNBA'");
    view = finder.findRequiredView(source, R.id.btnALL, "field 'btnALL'");
    target.btnALL = finder.castView(view, R.id.btnALL, "field 'btnALL'");
    view = finder.findRequiredView(source, R.id.tvCurrentChoice, "field 'tvCurrentChoice'");
    target.tvCurrentChoice = finder.castView(view, R.id.tvCurrentChoice, "field 'tvCurrentChoice'");
  }

  @Override public void reset(T target) {
    target.btnNFL = null;
    target.btnMLB = null;
    target.btnNBA = null;
    target.btnALL = null;
    target.tvCurrentChoice = null;
  }
}
