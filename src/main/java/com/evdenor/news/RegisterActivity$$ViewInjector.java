/*
 * Binds RegisterActivity's four text fields: inject finds each required view by its id in the
 * source and casts it into the matching field, and reset sets all four back to null.
 * findRequiredView fails with an error naming the field when a view is absent, so the layout must
 * contain every one of these ids.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUsername, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.etUsername, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.etPasswordRepeat, "field 'etPasswordRepeat'");
    target.etPasswordRepeat = finder.castView(view, R.id.etPasswordRepeat, "field 'etPasswordRepeat'");
  }

  @Override public void reset(T target) {
    target.etUsername = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etPasswordRepeat = null;
  }
}
