/*
 * Shows the font picker for text layers: a horizontal list of fonts and a vertical preview list
 * inside an expandable view, both sharing one selection. On attach, both adapters are filled from
 * UiConfigText and preselected with the font of the selected text layer, if there is one. A click
 * in either list syncs both lists and records the font id in UiStateText. When a text layer is
 * selected, the click also sets the matching FontAsset on the layer's sticker config and refreshes
 * it.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.VerticalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

public class TextFontOptionToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<FontItem> {

    public static final String TOOL_ID = "imgly_tool_text_font";
    private static final int LAYOUT = R.layout.imgly_panel_tool_font;
    private UiStateText uiStateText;
    private AssetConfig assetConfig;
    private UiConfigText uiConfigText;
    private LayerListSettings layerListSettings;

    /**
     * View and adapter fields are only set in onAttached, so the animators, onBeforeDetach and
     * onItemClick rely on it having run.
     */
    private HorizontalListView listView;
    private VerticalListView bigListView;

    private DataSourceListAdapter listAdapter;
    private DataSourceListAdapter bigListAdapter;
    private DraggableExpandView expandView;

    @Keep
    public TextFontOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        uiStateText = stateHandler.getStateModel(UiStateText.class);
        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        uiConfigText = stateHandler.getSettingsModel(UiConfigText.class);
        layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    }

    @Nullable
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected int getHistoryLevel() {
        return 2;
    }

    @Override
    protected void onAttached(Context context, @NonNull View panelView) {
        super.onAttached(context, panelView);
        listView = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        expandView = panelView.findViewById(R.id.expandView);
        bigListView = panelView.findViewById(R.id.bigFontList);

        // Null when no layer is selected or the selection is not a text layer; then both lists
        // start without a selection and no scroll happens.
        TextLayerSettings layerSettings = getTextLayerSettings();

        bigListAdapter = new DataSourceListAdapter();
        listAdapter = new DataSourceListAdapter();

        // The compact list and the preview list get separate data sources from UiConfigText, but
        // the selection uses the item found in getFontList for both.
        listAdapter.setData(uiConfigText.getFontList());
        bigListAdapter.setData(uiConfigText.getFontPreviewList());

        FontItem selectedFont = null;
        if (layerSettings != null) {
            // The layer's font is looked up by its id in getFontList, and the found item, or null
            // if none matches, becomes the selection of both adapters.
            selectedFont = uiConfigText.getFontList().findById(layerSettings.getStickerConfig().getFont().getId());

            listAdapter.setSelection(selectedFont);
            bigListAdapter.setSelection(selectedFont);

            // The layer's current text goes into the static FontAsset.currentPreviewText before
            // the adapters are attached to their views.
            FontAsset.currentPreviewText = layerSettings.getStickerConfig().getText();
        }
        listAdapter.setOnItemClickListener(this);
        bigListAdapter.setOnItemClickListener(this);
        listAdapter.setUseVerticalLayout(false);
        bigListAdapter.setUseVerticalLayout(true);

        listView.setAdapter(listAdapter);
        bigListView.setAdapter(bigListAdapter);

        // Scrolls the compact list to the preselected font, using its index in the same list the
        // adapter was given.
        if (selectedFont != null) {
            int position = uiConfigText.getFontList().indexOf(selectedFont);
            listView.scrollToPosition(position);
        }
    }

    private TextLayerSettings getTextLayerSettings() {
        // For a null selection instanceof is false, so this returns null as well.
        AbsLayerSettings layerSettings = layerListSettings.getSelected();
        if (layerSettings instanceof TextLayerSettings) {
            return (TextLayerSettings) layerSettings;
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    protected Animator createShowAnimator(@NonNull View panelView) {
        // Both lists and the expand view fade in over 300 ms while they slide into place. The
        // compact list starts its full height below, and the expand view half its height below; a
        // 120 px tall list starts 120 px low.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(listView, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(bigListView, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(listView, "translationY", listView.getHeight(), 0.0f),
                ObjectAnimator.ofFloat(expandView, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2.0f, 0.0f)
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(listView, bigListView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @NonNull
    @Override
    protected Animator createExitAnimator(@NonNull View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The whole panel fades out and slides down by the compact list's height.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0.0f, listView.getHeight())
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected int onBeforeDetach(@NonNull View panelView, boolean revertChanges) {
        // Returns the base class's time unchanged and only adds closing the expand view, so it is
        // not left open when the panel leaves.
        int time = super.onBeforeDetach(panelView, revertChanges);
        expandView.close();
        return time;
    }

    @Override
    protected void onDetached() {
    }

    @Override
    public void onItemClick(FontItem entity) {
        // Closing first means a pick from the big preview list also collapses it.
        expandView.close();
        listAdapter.setSelection(entity);
        bigListAdapter.setSelection(entity);
        listView.scrollItemToVisibleArea(entity);

        // Stored even when no text layer is selected, so getLatestUsedFontId returns this font
        // from now on.
        uiStateText.setFontId(entity.getId());

        TextLayerSettings layerSettings = getTextLayerSettings();
        if (layerSettings != null) {
            // getData resolves the item to its FontAsset through the asset map from AssetConfig,
            // and refreshConfig follows setFont on the same layer.
            layerSettings.getStickerConfig().setFont(entity.getData(assetConfig.getAssetMap(FontAsset.class)));
            layerSettings.refreshConfig();
        }
    }
}
