/*
 * Lets the user type the content of a text sticker in a multi-line field, and either updates the
 * selected text layer's config or creates a new text layer when none is selected. On attach it
 * fills the field and registers itself as a global-layout listener, so that each layout pass fits
 * the action bar, the content area and the line count to the visible display frame left by the
 * soft keyboard. The show animation opens the keyboard only if it finishes without being canceled.
 * Before detach the keyboard is hidden, the listener removed and, unless changes are reverted, the
 * trimmed text is applied through onTextChanged.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.utils.ViewUtils;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.pesdk.utils.VectorUtils;

public class TextToolPanel extends AbstractToolPanel
  implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
  public static final String TOOL_ID = "imgly_tool_text";
  private static final int LAYOUT = R.layout.imgly_panel_tool_text;
  private View panelView;
  /**
   * True only when the panel was attached while a text layer was selected; onTextChanged uses it
   * to choose between editing that layer's config and creating a new layer.
   */
  private boolean editMode = false;
  /**
   * Field content saved in onDetached, offered again on the next attach if the same sticker config
   * is still selected.
   */
  private String currentText = "";

  private UiConfigText textConfig;
  private AssetConfig assetConfig;
  private LayerListSettings layerSettings;
  /**
   * Config of the sticker being edited, or of the one last created; compared by identity at attach
   * to decide whether saved text still applies.
   */
  private TextStickerConfig currentConfig;
  /**
   * Used only to measure line height with the field's typeface and size, so onGlobalLayout can
   * work out how many lines fit.
   */
  private TextInBoundsDrawer textMeasure;

  private View blurView;
  private EditText editText;
  private View contentView = null;
  private View actionBar = null;
  private View rootView = null;

  @Keep
  public TextToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    textConfig = stateHandler.getSettingsModel(UiConfigText.class);
    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
    layerSettings = stateHandler.getSettingsModel(LayerListSettings.class);
  }

  /**
   * LayerListSettings is the only settings class listed for history, since layers are the only
   * thing this panel adds, changes or removes.
   */
  @Nullable
  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    //noinspection unchecked
    return new Class[] { LayerListSettings.class };
  }

  @Override
  protected int getLayoutResource() {
    return LAYOUT;
  }

  @Override
  protected void onAttached(Context context, @NonNull View panelView) {
    super.onAttached(context, panelView);

    this.panelView = panelView;
    this.rootView = panelView.getRootView();
    this.actionBar = this.rootView.findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar);
    this.editText = panelView.findViewById(R.id.textInputField);
    this.blurView = panelView.findViewById(R.id.rootView);
    this.contentView = panelView.findViewById(R.id.contentView);

    TextLayerSettings textLayerSettings = getTextLayerSettings();
    TextStickerConfig selectedConfig = textLayerSettings != null ? textLayerSettings.getStickerConfig() : null;
    // Text kept from an earlier detach belongs to the sticker it was typed for. It is dropped when
    // the panel is reattached for another sticker or for a new text.
    if (selectedConfig != this.currentConfig) {
      currentText = "";
    }
    this.currentConfig = selectedConfig;

    editMode = this.currentConfig != null;

    // Text kept from an earlier detach for the same sticker takes precedence over the config's
    // text, so unsaved input survives a reattach.
    String text =
      !currentText.isEmpty() ? currentText :
        (currentConfig != null ? currentConfig.getText() : "");

    editText.setText(text);
    // The field starts at five lines; onGlobalLayout later sets its min and max lines from the
    // space actually visible.
    editText.setSingleLine(false);
    editText.setLines(5);
    // Puts the cursor after the last character, e.g. at index 2 for the text "Hi".
    editText.setSelection(editText.getText().length());
    editText.setOnEditorActionListener(this);

    if (!TextGlLayer.ALLOW_SYSTEM_EMOJI) {
      // This filter replaces any filters already set on the field.
      InputFilter[] filterArray = new InputFilter[] { TextInBoundsDrawer.getEditTextFilterEmoji() };
      editText.setFilters(filterArray);
    }

    // Registers this panel as a layout listener; removal happens in checkKeyboardHeight(false)
    // before detach.
    checkKeyboardHeight(true);

    textMeasure = new TextInBoundsDrawer();
    // The paint copies the field's typeface and text size so the measured line height matches the
    // field's own lines.
    TextPaint textPaint = textMeasure.getPaint();
    textPaint.setTypeface(editText.getTypeface());
    textPaint.setTextSize(editText.getTextSize());
  }

  /**
   * Returns null when nothing is selected or when the selected layer is not a text layer.
   */
  private TextLayerSettings getTextLayerSettings() {
    AbsLayerSettings layerSettings = this.layerSettings.getSelected();
    return layerSettings instanceof TextLayerSettings ? (TextLayerSettings) layerSettings : null;
  }

  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    // blurView fades in while sliding up from its own height to its resting position.
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(blurView, "alpha", 0, 1),
      ObjectAnimator.ofFloat(blurView, "translationY", blurView.getHeight(), 0)
    );
    animatorSet.addListener(new SetHardwareAnimatedViews(blurView));
    animatorSet.setDuration(300);

    // onAnimationEnd also fires after a cancel, so the flag makes a completed animation show the
    // keyboard and a canceled one hide it.
    animatorSet.addListener(new Animator.AnimatorListener() {
      boolean isCanceled = false;

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {
        isCanceled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        TextToolPanel.this.switchKeyboardVisibility(!isCanceled);
      }
    });

    return animatorSet;
  }

  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    // The whole panel fades out while sliding down by its own height.
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
      ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight())
    );
    animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  /**
   * The listener is always removed first, so repeated calls with true never register it twice;
   * false also clears the translations set by layout handling.
   */
  public void checkKeyboardHeight(boolean check) {
    if (panelView != null) {
      panelView.getViewTreeObserver()
        .removeOnGlobalLayoutListener(this);

      if (check) {
        panelView.getViewTreeObserver()
          .addOnGlobalLayoutListener(this);
      } else {
        editText.setTranslationY(0);
        if (actionBar != null) {
          actionBar.setTranslationY(0);
        }
      }
    }
  }

  /**
   * Does nothing before attach, when editText is still null; focus is requested first so the
   * keyboard opens for this field.
   */
  public void switchKeyboardVisibility(boolean enable) {
    if (editText != null) {
      InputMethodManager imm = (InputMethodManager) PESDK.getAppSystemService(Context.INPUT_METHOD_SERVICE);
      if (enable) {
        editText.requestFocusFromTouch();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
      } else {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void onGlobalLayout() {
    if (panelView != null) {
      // The visible display frame excludes the area covered by the keyboard; it is recycled at the
      // end of this method and must not be used after that.
      Rect visibleDisplayFrame = ViewUtils.obtainScreenVisibleDisplayFrame(panelView.getRootView());

      int[] panelViewPos = new int[2];
      panelView.getLocationOnScreen(panelViewPos);

      if (panelViewPos[1] < visibleDisplayFrame.top) {
        panelViewPos[1] += visibleDisplayFrame.top;
      }

      if (editText != null && actionBar != null && contentView != null) {
        // Content height is the visible height minus the action bar, e.g. 1200 - 150 = 1050
        // pixels.
        contentView.getLayoutParams().height = visibleDisplayFrame.height() - actionBar.getHeight();
        contentView.invalidate();
        float originActionBarScreenY = ViewUtils.getOriginScreenViewY(actionBar);
        float originActionBarScreenBottom = originActionBarScreenY + actionBar.getHeight();
        // Distance by which the bar's untranslated bottom lies below the visible bottom; e.g.
        // bottom 1900, visible bottom 1100 gives 800 and the bar moves up 800, while a negative
        // offset leaves it in place.
        float offset = originActionBarScreenBottom - visibleDisplayFrame.bottom;
        actionBar.setTranslationY(-Math.max(0, offset));

        // Passes the action bar's translated top and bottom, so the frame used below reflects the
        // space left beside the bar.
        VectorUtils.cutVerticalIntersection(
          visibleDisplayFrame,
          originActionBarScreenY + actionBar.getTranslationY(),
          originActionBarScreenBottom + actionBar.getTranslationY()
        );

        float originContentViewScreenY = ViewUtils.getOriginScreenViewY(contentView);
        // Only when the bar sits in the upper half of the frame is the content pushed down to
        // start below the bar's bottom, never upward.
        if (originActionBarScreenY < visibleDisplayFrame.centerY()) {
          contentView.setTranslationY(Math.max(0, originActionBarScreenBottom - originContentViewScreenY));
        }

        float textHeight = visibleDisplayFrame.height();
        float lineHeight = textMeasure.getUnsafeLineHeight();
        // Lines that fit, at least one; e.g. 900 pixels of height and 60-pixel lines give 15.
        int newLineCount = Math.max(1, (int) (textHeight / lineHeight));
        // Setting line counts requests another layout, so it is skipped when the count is
        // unchanged to stop the callback retriggering itself.
        if (newLineCount != editText.getMaxLines()) {
          editText.setMinLines(newLineCount);
          editText.setMaxLines(newLineCount);
        }
      }

      RectRecycler.recycle(visibleDisplayFrame);
    }
  }

  @Override
  protected int onBeforeDetach(@NonNull View panelView, boolean revertChanges) {
    super.onBeforeDetach(panelView, revertChanges);

    if (blurView != null) {
      AnimatorSet animatorSet = new AnimatorSet();
      // Slides blurView down from wherever it currently is by its measured height.
      animatorSet.playTogether(
        ObjectAnimator.ofFloat(blurView, "translationY", blurView.getTranslationY(),
          blurView.getMeasuredHeight())
      );
      animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
      animatorSet.setDuration(300);
      animatorSet.start();
    }

    // The listener is removed and translations reset before the keyboard is hidden, so the closing
    // keyboard does not cause another layout adjustment.
    checkKeyboardHeight(false);
    switchKeyboardVisibility(false);

    if (!revertChanges && editText != null) {
      // Trimming means whitespace-only input reaches onTextChanged as empty and removes the
      // selected text layer.
      String text = editText.getText().toString().trim();
      onTextChanged(text);
    }

    return 300;
  }

  @Override
  protected void onDetached() {
    // Stored untrimmed, so a reattach for the same sticker shows exactly what was typed.
    currentText = editText != null ? editText.getText().toString() : null;
    rootView = panelView != null ? panelView.getRootView() : null;
    // The action bar is looked up again from the panel's root and its translation cleared, since
    // onGlobalLayout may have moved it up.
    actionBar = rootView != null ? rootView.findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar) : null;

    if (actionBar != null) {
      actionBar.setTranslationY(0);
    }
  }

  /**
   * Text Changed
   *
   * @param text The new text
   */
  public void onTextChanged(@NonNull String text) {
    // The selection is read again on each call rather than taken from attach time.
    TextLayerSettings textLayerSettings = getTextLayerSettings();

    if (!text.trim()
      .isEmpty()) {
      // In edit mode the existing config is changed in place and refreshConfig lets the selected
      // layer take up the new text.
      if (editMode && currentConfig != null) {
        currentConfig.setText(text);
        if (textLayerSettings != null) {
          textLayerSettings.refreshConfig();
        }
      } else {
        StateHandler stateHandler = getStateHandler();

        UiStateText stateText = stateHandler.getStateModel(UiStateText.class);
        // A new sticker takes the latest font, colors and alignment recorded in UiStateText; the
        // font must exist in the asset config.
        FontAsset fontAsset = assetConfig.requireAssetById(FontAsset.class, stateText.getLatestUsedFontId());
        int textColor = stateText.getLatestUsedTextColor();
        int backgroundColor = stateText.getLatestUsedTextBackgroundColor();
        Paint.Align textAlign = stateText.getLatestTextAlignment();

        currentConfig = new TextStickerConfig(text, textAlign, fontAsset, textColor, backgroundColor);

        textLayerSettings = stateHandler.createLayerSettingsModel(TextLayerSettings.class, currentConfig);

        // With auto-selection the new layer is added and selected; otherwise it is only added and
        // saveEndState is called.
        boolean selectLayer = stateHandler.getStateModel(CanvasSettings.class)
          .getAutoSelectSprites();
        if (selectLayer) {
          layerSettings.addAndSelectLayer(textLayerSettings);
        } else {
          layerSettings.addLayer(textLayerSettings);
          saveEndState();
        }
      }
    } else if (textLayerSettings != null) {
      // Empty text on a selected text layer removes that layer; with none selected nothing
      // happens.
      layerSettings.removeLayer(textLayerSettings);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // The action id and key event are ignored; any editor action asks the menu to go back, and
    // returning true consumes it.
    UiStateMenu stateMenu = getStateHandler().getStateModel(UiStateMenu.class);

    stateMenu.goBackwards(false);
    return true;
  }
}
