/*
 * Runs the text tool's main panel, where the option strip and the quick bar both send their clicks
 * to one handler that acts on the item id. Each click either opens a sub tool panel through
 * UiStateMenu or changes the selected layer in LayerListSettings and then calls saveEndState. A
 * selected layer counts only when it is a TextLayerSettings. With no text layer, alignment changes
 * go only to UiStateText, which holds the values a new text takes. updateUi, onHistoryChanged and
 * onLayerOrderChange change the option items' colour, alignment and enabled flags, then invalidate
 * them in the adapters, so they need onAttached to have created those adapters first.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.HistoryOption;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption;
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * The text tool's main panel: the options of {@link UiConfigText#getOptionList()} for the selected text
 * layer and the quick bar of {@link UiConfigText#getQuickOptionsList()}. Its events come through
 * {@link $TextOptionToolPanel_EventAccessor}.
 */
public class TextOptionToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<OptionItem> {

    public static final String TOOL_ID = "imgly_tool_text_options";
    private static final int LAYOUT = R.layout.imgly_panel_tool_text_option;

    /**
     * These ids are matched against OptionItem.getId(). The switch in onItemClick has no default,
     * so an item with any other id does nothing when clicked. TextStickerOption.nameRes gives
     * labels to ids 0, 2, 3, 4, 5 and 9.
     */
    private static final int OPTION_ADD = 0;
    private static final int OPTION_FONT = 2;
    private static final int OPTION_COLOR = 3;
    private static final int OPTION_BACKGROUND_COLOR = 4;
    private static final int OPTION_ALIGNMENT = 5;
    private static final int OPTION_BRING_TO_FRONT = 8;
    private static final int OPTION_DELETE = 9;
    /**
     * Undo and redo live on the quick bar. onHistoryChanged treats any HistoryOption whose id is
     * not OPTION_UNDO as redo.
     */
    private static final int OPTION_UNDO = 11;
    private static final int OPTION_REDO = 12;

    private UiConfigText uiConfigText;
    private UiStateText uiStateText;
    private UiStateMenu uiStateMenu;
    private LayerListSettings layerListSettings;
    private HistoryState historyState;

    /**
     * The quick bar's view is kept in a field because changeQuickOptionVisibility toggles it
     * later. The option list's view is only needed inside onAttached.
     */
    private HorizontalListView quickOptionListView;
    private DataSourceListAdapter optionAdapter;
    private DataSourceListAdapter quickOptionAdapter;

    @Keep
    public TextOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        // Each model is fetched from the StateHandler once and kept for the panel's life. Every
        // handler below reads these references.
        uiConfigText = stateHandler.getSettingsModel(UiConfigText.class);
        uiStateText = stateHandler.getStateModel(UiStateText.class);
        uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
        layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
        historyState = stateHandler.getStateModel(HistoryState.class);
    }

    @Nullable
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // LayerListSettings is the one settings class named for this panel's history. In the
        // tests, undo and redo restore layer alignment and whether the layer exists.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView) {
        super.onAttached(context, panelView);
        HorizontalListView optionListView = panelView.findViewById(R.id.optionList);
        quickOptionListView = panelView.findViewById(R.id.quickOptionList);

        optionAdapter = new DataSourceListAdapter();
        // updateUi later changes items of this same config list and asks this adapter to
        // invalidate them.
        optionAdapter.setData(uiConfigText.getOptionList());
        // Both adapters share this listener, so onItemClick tells options apart by id alone, not
        // by which list the item came from.
        optionAdapter.setOnItemClickListener(this);
        optionListView.setAdapter(optionAdapter);

        quickOptionAdapter = new DataSourceListAdapter();
        quickOptionAdapter.setData(uiConfigText.getQuickOptionsList());
        quickOptionAdapter.setOnItemClickListener(this);
        quickOptionListView.setAdapter(quickOptionAdapter);

        // This is the first refresh, done once both adapters exist. It sets the enabled flag of
        // bring-to-front and, through updateUi, the colours and alignment shown.
        onLayerOrderChange();
    }

    /**
     * Returns null both when nothing is selected and when the selected layer is not a text layer.
     * Every caller treats null as "no text layer".
     */
    private TextLayerSettings getTextLayerSettings() {
        AbsLayerSettings layerSettings = layerListSettings.getSelected();
        return layerSettings instanceof TextLayerSettings ? (TextLayerSettings) layerSettings : null;
    }

    @NonNull
    @Override
    protected Animator createShowAnimator(@NonNull View panelView) {
        // Fades in while sliding up from one panel height below, over 300 ms. The height is read
        // when the animator is built, so a panel of height 0 only fades.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0.0f)
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @NonNull
    @Override
    protected Animator createExitAnimator(@NonNull View panelView) {
        // Mirrors the show animator: it fades out while sliding down by the panel's height, over
        // 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0.0f, panelView.getHeight())
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public void onItemClick(OptionItem entity) {
        // Read once before the switch. The ALIGNMENT, DELETE and BRING_TO_FRONT branches use it,
        // and null means no text layer is selected.
        TextLayerSettings layerSettings = getTextLayerSettings();
        switch (entity.getId()) {
            case OPTION_ADD:
                // The selection is cleared so the text panel opens for a new text. onDoubleTapped
                // opens the same panel with the selection kept, which edits that layer instead.
                layerListSettings.setSelected(null);
                uiStateMenu.openSubToolPanel(TextToolPanel.TOOL_ID);
                break;
            case OPTION_FONT:
                uiStateMenu.openSubToolPanel(TextFontOptionToolPanel.TOOL_ID);
                break;
            case OPTION_COLOR:
                uiStateMenu.openSubToolPanel(ColorOptionTextForegroundToolPanel.TOOL_ID);
                break;
            case OPTION_BACKGROUND_COLOR:
                uiStateMenu.openSubToolPanel(ColorOptionTextBackgroundToolPanel.TOOL_ID);
                break;
            case OPTION_ALIGNMENT:
                // Steps LEFT -> CENTER -> RIGHT -> LEFT from the alignment that the option shows.
                Paint.Align current = layerSettings != null ? layerSettings.getStickerConfig().getAlign() : uiStateText.getLatestTextAlignment();
                // Paint.Align declares LEFT, CENTER, RIGHT, giving ordinals 0 to 2. From RIGHT
                // (2), (2 + 1) % 3 = 0 gives LEFT. From CENTER (1), the result is 2, RIGHT.
                Paint.Align align = Paint.Align.values()[(current.ordinal() + 1) % Paint.Align.values().length];
                // UiStateText is updated in both branches, so the next new text also takes this
                // alignment.
                uiStateText.setTextAlignment(align);
                if (layerSettings != null) {
                    layerSettings.getStickerConfig().setAlign(align);
                    // The config was changed in place. In the test, a colour set this way reaches
                    // the option item only after refreshConfig.
                    layerSettings.refreshConfig();
                    // Only changes to a layer are recorded as history. A changed alignment with no
                    // layer selected is not.
                    saveEndState();
                } else {
                    // With no text layer, no layer config changes. updateUi is therefore called
                    // directly to show the new alignment on the option.
                    updateUi();
                }
                break;
            case OPTION_DELETE:
                if (layerSettings != null) {
                    // When no text layer is selected, delete and bring-to-front do nothing and
                    // save no history.
                    layerListSettings.removeLayer(layerSettings);
                    saveEndState();
                }
                break;
            case OPTION_BRING_TO_FRONT:
                if (layerSettings != null) {
                    layerListSettings.bringLayerToFront(layerSettings);
                    saveEndState();
                }
                break;
            case OPTION_UNDO:
                // Undo and redo both use this panel's history level, the same level that
                // onHistoryChanged checks to enable the buttons.
                historyState.undo(getHistoryLevel());
                break;
            case OPTION_REDO:
                historyState.redo(getHistoryLevel());
                break;
        }
    }

    /** Shows the colours and the alignment of the selected text layer, else those that a new text gets. */
    public void updateUi() {
        // Values come from the selected text layer's config, or else from UiStateText's latest
        // ones. Colour items are matched by both id and type, the alignment item by type alone.
        // Every option item is invalidated, whether it changed or not.
        TextLayerSettings layerSettings = getTextLayerSettings();
        TextStickerConfig config = layerSettings != null ? layerSettings.getStickerConfig() : null;
        for (OptionItem item : uiConfigText.getOptionList()) {
            if (item.getId() == OPTION_COLOR && item instanceof TextStickerColorOption) {
                ((TextStickerColorOption) item).setColor(config != null ? config.getColor() : uiStateText.getLatestUsedTextColor());
            } else if (item.getId() == OPTION_BACKGROUND_COLOR && item instanceof TextStickerColorOption) {
                ((TextStickerColorOption) item).setColor(config != null ? config.getBackgroundColor() : uiStateText.getLatestUsedTextBackgroundColor());
            } else if (item instanceof TextStickerAlignOption) {
                ((TextStickerAlignOption) item).setAlign(config != null ? config.getAlign() : uiStateText.getLatestTextAlignment());
            }
            optionAdapter.invalidateItem(item);
        }
    }

    /** Undo and redo are enabled as the history of this panel's level allows. */
    public void onHistoryChanged(HistoryState historyState) {
        // An item is enabled when the history at this panel's level has an undo or a redo state
        // for its direction.
        for (OptionItem item : uiConfigText.getQuickOptionsList()) {
            if (item instanceof HistoryOption) {
                item.setEnabled(item.getId() == OPTION_UNDO
                        ? historyState.hasUndoState(getHistoryLevel())
                        : historyState.hasRedoState(getHistoryLevel()));
                quickOptionAdapter.invalidateItem(item);
            }
        }
    }

    /** Bring to front is enabled only for a selected text layer that is not on top yet. */
    public void onLayerOrderChange() {
        // Example: with layers [A, B] and A selected, indexOf gives 0 < 1, so the option is
        // enabled. With B selected, 1 < 1 is false. A selected layer missing from the list gives
        // -1 and counts as enabled.
        TextLayerSettings layerSettings = getTextLayerSettings();
        List<AbsLayerSettings> layers = layerListSettings.getLayers();
        for (OptionItem item : uiConfigText.getQuickOptionsList()) {
            if (item.getId() == OPTION_BRING_TO_FRONT) {
                item.setEnabled(layerSettings != null && layers.indexOf(layerSettings) < layers.size() - 1);
                quickOptionAdapter.invalidateItem(item);
            }
        }
        // A change of selection or order also refreshes the colours and alignment shown, because
        // this method ends with updateUi.
        updateUi();
    }

    public void onDoubleTapped() {
        // A double tap opens the text editor only for a selected text layer. With no selection, or
        // with another kind of layer, nothing happens.
        if (getTextLayerSettings() != null) {
            uiStateMenu.openSubToolPanel(TextToolPanel.TOOL_ID);
        }
    }

    public void saveHistoryOnTouchEnd(UiStateMenu uiStateMenu) {
        // History is saved at the end of a touch only while this panel is the current tool, so
        // touches made while a sub panel is on top are not saved here.
        if (uiStateMenu.getCurrentTool() == this) {
            saveEndState();
        }
    }

    /** The quick bar shows only while this panel is on top; back on top, what a sub panel changed is saved. */
    public void changeQuickOptionVisibility(UiStateMenu uiStateMenu) {
        boolean isCurrentTool = uiStateMenu.getCurrentTool() == this;
        // INVISIBLE, not GONE, keeps the bar's space in the layout, so the panel does not shift as
        // sub panels open and close.
        quickOptionListView.setVisibility(isCurrentTool ? View.VISIBLE : View.INVISIBLE);
        if (isCurrentTool) {
            saveEndState();
        }
    }
}
