/*
 * Binds the views of a PlayerNewsActivity layout to the activity's fields and wires five click
 * handlers to its methods. inject looks up each view by resource id in the source through the
 * Finder, casts it to the field's type and stores it on the target. For btnFollow, ibAddButton,
 * ibECR and ibADP it also attaches a click listener that calls the matching activity method.
 * btnClose gets only a listener that calls close. reset later clears the stored fields.
 */
package com.evdenor.news;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type bound lets the same injector serve PlayerNewsActivity or any subclass of it, since the
 * fields and click methods are inherited.
 */
public class PlayerNewsActivity$$ViewInjector<T extends PlayerNewsActivity> implements ButterKnife.Injector<T> {
  /**
   * The view is looked up again for every field, so the order of the steps does not matter; each
   * pair of lines stands on its own. Each description string names the field or method that needs
   * the view, to be used when the lookup or cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mPlayerListView'");
    target.mPlayerListView = finder.castView(view, R.id.list_view, "field 'mPlayerListView'");
    view = finder.findRequiredView(source, R.id.player_image, "field 'ivPlayer_image'");
    target.ivPlayer_image = finder.castView(view, R.id.player_image, "field 'ivPlayer_image'");
    view = finder.findRequiredView(source, R.id.team_image, "field 'ivTeam_image'");
    target.ivTeam_image = finder.castView(view, R.id.team_image, "field 'ivTeam_image'");
    view = finder.findRequiredView(source, R.id.tvPlayerName, "field 'tvPlayerName'");
    target.tvPlayerName = finder.castView(view, R.id.tvPlayerName, "field 'tvPlayerName'");
    view = finder.findRequiredView(source, R.id.tvECR, "field 'tvECR'");
    target.tvECR = finder.castView(view, R.id.tvECR, "field 'tvECR'");
    view = finder.findRequiredView(source, R.id.tvADP, "field 'tvADP'");
    target.tvADP = finder.castView(view, R.id.tvADP, "field 'tvADP'");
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
    // This single lookup serves two bindings, the btnFollow field and the RemoveFollow click
    // handler, so the listener is set on the same view that was just cast.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'RemoveFollow'");
    target.btnFollow = finder.castView(view, R.id.btnFollow, "field 'btnFollow'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so a double tap does not run RemoveFollow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.RemoveFollow(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBtnFollow, "field 'tvBtnFollow'");
    target.tvBtnFollow = finder.castView(view, R.id.tvBtnFollow, "field 'tvBtnFollow'");
    view = finder.findRequiredView(source, R.id.ibAddButton, "field 'ibAddButton' and method 'AddFollow'");
    target.ibAddButton = finder.castView(view, R.id.ibAddButton, "field 'ibAddButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.AddFollow(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibECR, "field 'ibECR' and method 'ECRClick'");
    target.ibECR = finder.castView(view, R.id.ibECR, "field 'ibECR'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ECRClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibADP, "field 'ibADP' and method 'ADPClick'");
    target.ibADP = finder.castView(view, R.id.ibADP, "field 'ibADP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ADPClick(p0);
      }
    });
    // btnClose has no field on the activity, so its view is only found for the listener and is not
    // cast or stored.
    view = finder.findRequiredView(source, R.id.btnClose, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close(p0);
      }
    });
  }

  /**
   * Only the stored fields are set to null. The listeners stay on the views, and btnClose has no
   * field, so nothing is cleared for it.
   */
  @Override public void reset(T target) {
    target.mPlayerListView = null;
    target.ivPlayer_image = null;
    target.ivTeam_image = null;
    target.tvPlayerName = null;
    target.tvECR = null;
    target.tvADP = null;
    target.cardOverlay = null;
    target.cardView = null;
    target.tvCardTitle = null;
    target.ivCardPlayerImage = null;
    target.tvCardText = null;
    target.btnFollow = null;
    target.tvBtnFollow = null;
    target.ibAddButton = null;
    target.ibECR = null;
    target.ibADP = null;
  }
}
