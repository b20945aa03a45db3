/*
 * Binds the fragment's layout views to its fields and wires two click handlers through
 * ButterKnife. inject looks up each view by id in source, casts it to the field's type and stores
 * it on target; btnFollow and btnClose clicks go through a debouncing listener to RemoveFollow and
 * close. It must run after the layout exists, and reset clears the fields again.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SportNewsHolderFragment$$ViewInjector<T extends com.evdenor.news.SportNewsHolderFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source; the quoted description names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.cardOverlay, "field 'cardOverlay'");
    target.cardOverlay = finder.castView(view, R.id.cardOverlay, "field 'cardOverlay'");
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.tvCardTitle, "field 'tvCardTitle'");
    target.tvCardTitle = finder.castView(view, R.id.tvCardTitle, "field 'tvCardTitle'");
    view = finder.findRequiredView(source, R.id.ivCardPlayerImage, "field 'ivCardPlayerImage'");
    target.ivCardPlayerImage = finder.castView(view, R.id.ivCardPlayerImage, "field 'ivCardPlayerImage'");
    view = finder.findRequiredView(source, R.id.tvCardText, "field 'tvCardText'");
    target.tvCardText = finder.castView(view, R.id.tvCardText, "field 'tvCardText'");
    // One lookup serves both the field and its click listener, so the description mentions both.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'RemoveFollow'");
    target.btnFollow = finder.castView(view, R.id.btnFollow, "field 'btnFollow'");
    // DebouncingOnClickListener ignores rapid repeat taps, so one tap reaches RemoveFollow only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.RemoveFollow(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvBtnFollow, "field 'tvBtnFollow'");
    target.tvBtnFollow = finder.castView(view, R.id.tvBtnFollow, "field 'tvBtnFollow'");
    // btnClose has no field on the fragment; only its listener is attached, and reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.btnClose, "method 'close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.close(p0);
        }
      });
  }

  /**
   * Nulls every field inject assigned; the click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.cardOverlay = null;
    target.cardView = null;
    target.tvCardTitle = null;
    target.ivCardPlayerImage = null;
    target.tvCardText = null;
    target.btnFollow = null;
    target.tvBtnFollow = null;
  }
}
