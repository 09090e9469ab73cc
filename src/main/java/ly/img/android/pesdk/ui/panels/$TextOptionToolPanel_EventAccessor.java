/*
 * Dispatches editor events to a TextOptionToolPanel through three tables: synchronous, main-thread
 * and an empty worker-thread table. In each table an event name maps to a lambda that casts the
 * target object and calls the matching panel method. Two events are not handled at once; instead
 * they hand the panel and a stored callback to caller.setTimeOut. The init call replays the
 * handlers for events the caller reports through hasInitCall, posting the main-thread ones via
 * ThreadUtils.runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Maps event names to the callbacks of {@link TextOptionToolPanel}.
 */
public class $TextOptionToolPanel_EventAccessor implements EventAccessorInterface {


    /**
     * Callback run when the timeout set on LAYER_TOUCH_END calls back; it fetches UiStateMenu from
     * the caller at that moment, not when the event arrived.
     */
    private static final EventSetInterface.TimeOutCallback saveHistoryOnTouchEnd =
            (caller, rawObject) -> {
                TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
                object.saveHistoryOnTouchEnd(caller.getStateModel(UiStateMenu.class));
            };
    /**
     * Timeout callback for TOOL_STACK_CHANGED, which likewise reads UiStateMenu only when it runs.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility =
            (caller, rawObject) -> {
                TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
                object.changeQuickOptionVisibility(caller.getStateModel(UiStateMenu.class));
            };

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }

    /**
     * These fields are declared before the static block, so synchronyCalls already exists when the
     * block fills it; TreeMap keeps each table ordered by event name.
     */
    private static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    private static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    private static EventAccessorInterface.Call initCall;

    static {
        // The touch-end event does not save history directly; it passes the panel and
        // saveHistoryOnTouchEnd to caller.setTimeOut with 30, and the handler runs when that
        // timeout calls back.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            caller.setTimeOut(30, object, saveHistoryOnTouchEnd);
        });
        synchronyCalls.put("TextLayerSettings.CONFIG", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.updateUi();
        });

        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onDoubleTapped();
        });
        // HISTORY_CREATED, REDO and UNDO all lead to the same onHistoryChanged call with the
        // current HistoryState.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onHistoryChanged(caller.getStateModel(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.REDO", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onHistoryChanged(caller.getStateModel(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.UNDO", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onHistoryChanged(caller.getStateModel(HistoryState.class));
        });
        // A change to the layer list and a change of the selected layer both trigger
        // onLayerOrderChange.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onLayerOrderChange();
        });
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            object.onLayerOrderChange();
        });
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (caller, rawObject, isRevert) -> {
            TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            caller.setTimeOut(30, object, changeQuickOptionVisibility);
        });

        // No handler of this panel is dispatched on a worker thread, so this table stays empty.
        workerThreadCalls = new TreeMap<>();
        // For each handled event the caller has an init call for, this runs the same handler once.
        // Synchronous handlers run inline, and main-thread handlers are posted with
        // runOnMainThread.
        initCall = (caller, rawObject, isRevert) -> {
            final TextOptionToolPanel object = (TextOptionToolPanel) rawObject;
            if (caller.hasInitCall("EditorShowState.LAYER_TOUCH_END"))
                caller.setTimeOut(30, object, saveHistoryOnTouchEnd);
            if (caller.hasInitCall("TextLayerSettings.CONFIG"))
                object.updateUi();
            // The three history events are ORed, so onHistoryChanged is posted at most once even
            // when several of them have init calls; the layer-list pair below works the same way.
            if (caller.hasInitCall("HistoryState.UNDO") ||
                    caller.hasInitCall("HistoryState.REDO") ||
                    caller.hasInitCall("HistoryState.HISTORY_CREATED"))
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        object.onHistoryChanged(caller.getStateModel(HistoryState.class));
                    }
                });
            if (caller.hasInitCall("LayerListSettings.LAYER_LIST") ||
                    caller.hasInitCall("LayerListSettings.SELECTED_LAYER"))
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        object.onLayerOrderChange();
                    }
                });
            // Matching the main-thread table entry, setting the timeout is itself done from a
            // runnable posted to the main thread.
            if (caller.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED"))
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        caller.setTimeOut(30, object, changeQuickOptionVisibility);
                    }
                });
        };
    }
}
