/* Stand-in, part of the host example: redraws the canvas stand-in on the layer events. */
package ly.img.android.pesdk.ui.activity;

import android.view.View;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $EditorCanvasView_EventAccessor implements EventAccessorInterface {
  private static final Call redraw = (caller, object, isRevert) -> ((View) object).invalidate();
  private static final Map<String, Call> mainThreadCalls = Map.of(
    "LayerListSettings.LAYER_LIST", redraw,
    "LayerListSettings.SELECTED_LAYER", redraw,
    "TextLayerSettings.CONFIG", redraw);

  @Override
  public Map<String, Call> getSynchronyCalls() {
    return Map.of();
  }

  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return Map.of();
  }

  @Override
  public Call getInitCall() {
    return redraw;
  }
}
