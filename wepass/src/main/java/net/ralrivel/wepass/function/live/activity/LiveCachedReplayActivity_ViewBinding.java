/*
 * Connects LiveCachedReplayActivity's view fields to views looked up by id under a given root,
 * which defaults to the activity's decor view, and sends clicks on the document view and the top
 * layout to onPlayOnClick through debouncing listeners. The two clickable views are kept so that
 * unbind can detach their listeners; unbind also nulls every bound field. unbind may run only
 * once, because it clears target and a second call throws.
 */
package net.ralrivel.wepass.function.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.live.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.widget.DocView;

import net.ralrivel.wepass.R;

public class LiveCachedReplayActivity_ViewBinding implements Unbinder {
  private LiveCachedReplayActivity target;

  private View liveDocView;

  private View topLayoutView;

  @UiThread
  public LiveCachedReplayActivity_ViewBinding(LiveCachedReplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveCachedReplayActivity_ViewBinding(final LiveCachedReplayActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field when the id is missing from the
    // layout.
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'mPlayerContainer'", TextureView.class);
    target.playerControlLayout = Utils.findRequiredViewAsType(source, R.id.replay_player_control_layout, "field 'playerControlLayout'", RelativeLayout.class);
    target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
    target.pcPortraitProgressBar = Utils.findRequiredViewAsType(source, R.id.pc_portrait_progressBar, "field 'pcPortraitProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.live_docview, "field 'mDocView' and method 'onPlayOnClick'");
    target.mDocView = Utils.castView(view, R.id.live_docview, "field 'mDocView'", DocView.class);
    liveDocView = view;
    // The debouncing listener drops a repeat click that comes before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOnClick(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.mBarrageLayout = Utils.findRequiredViewAsType(source, R.id.bl_barrage, "field 'mBarrageLayout'", BarrageLayout.class);
    // The top layout is bound for its click only and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "method 'onPlayOnClick'");
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCachedReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a second unbind fail at the null check above.
    this.target = null;

    target.mPlayerContainer = null;
    target.playerControlLayout = null;
    target.rlLiveInfosLayout = null;
    target.pcPortraitProgressBar = null;
    target.mDocView = null;
    target.scrollView = null;
    target.mBarrageLayout = null;

    liveDocView.setOnClickListener(null);
    liveDocView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
  }
}
