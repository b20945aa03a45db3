/*
 * Binds StoryWebView's webView field to the view with id webView inside the source, failing if
 * that view is missing, and sets the field back to null on reset.
 */
package com.evdenor.news;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class StoryWebView$$ViewInjector<T extends StoryWebView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
