/* Stand-in for the editor SDK core (not served by any registry): the base of the tool panels. */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A panel that UiStateMenu attaches to the host's container and detaches again. It keeps the state of
 * its history settings at attach, so that leaving with revert restores it.
 */
public abstract class AbstractToolPanel {
  private final StateHandler stateHandler;
  private final HistoryState historyState;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private View panelView;
  private Map<Class<?>, Object> attachState;
  private Runnable pendingDetach;

  public AbstractToolPanel(@NonNull StateHandler stateHandler) {
    this.stateHandler = stateHandler;
    this.historyState = stateHandler.getStateModel(HistoryState.class);
  }

  public StateHandler getStateHandler() {
    return stateHandler;
  }

  protected abstract int getLayoutResource();

  @Nullable
  protected Class<? extends Settings>[] getHistorySettings() {
    return null;
  }

  protected int getHistoryLevel() {
    return 1;
  }

  protected void preAttach(Context context, @NonNull View panelView) {}

  protected void onAttached(Context context, @NonNull View panelView) {}

  @NonNull
  protected abstract Animator createShowAnimator(@NonNull View panelView);

  @NonNull
  protected abstract Animator createExitAnimator(@NonNull View panelView);

  /** Starts the exit animation; returns the milliseconds until the view goes. */
  protected int onBeforeDetach(@NonNull View panelView, boolean revertChanges) {
    Animator animator = createExitAnimator(panelView);
    animator.start();
    return (int) animator.getDuration();
  }

  protected void onDetached() {}

  /** Saves the history settings as a new state of this panel's level, unless they are unchanged. */
  protected void saveEndState() {
    Class<? extends Settings>[] settings = getHistorySettings();
    if (settings != null) {
      historyState.save(getHistoryLevel(), historyState.createSnapshot(settings));
    }
  }

  public void attach(@NonNull ViewGroup container) {
    if (pendingDetach != null) {
      handler.removeCallbacks(pendingDetach);
      pendingDetach.run();
    }
    Context context = container.getContext();
    panelView = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
    preAttach(context, panelView);
    container.addView(panelView);

    Class<? extends Settings>[] settings = getHistorySettings();
    if (settings != null) {
      attachState = historyState.createSnapshot(settings);
      if (!historyState.hasStates(getHistoryLevel())) {
        historyState.save(getHistoryLevel(), attachState);
      }
    }
    onAttached(context, panelView);
    stateHandler.registerListener(this);
    createShowAnimator(panelView).start();
  }

  public void detach(boolean revertChanges) {
    View view = panelView;
    int delay = onBeforeDetach(view, revertChanges);
    if (revertChanges && attachState != null) {
      historyState.restoreSnapshot(attachState);
    }
    pendingDetach = () -> {
      pendingDetach = null;
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      onDetached();
      stateHandler.unregisterListener(this);
    };
    handler.postDelayed(pendingDetach, delay);
  }
}
