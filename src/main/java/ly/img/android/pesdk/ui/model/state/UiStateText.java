/*
 * Holds the text options last chosen in the UI (font id, alignment, text color and background
 * color). Any option not yet set is filled from UiConfigText on its first read, and that default
 * is then cached in the field. Setters store the value and return this for chaining.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * UiStateText is a container for UI relevant text data only.
 * Values that were not set fall back to the defaults of {@link UiConfigText}.
 */
public class UiStateText extends ImglyState {
    /**
     * Each field stays null until it is set or first read, and a null makes the next get call load
     * the default from uiConfigText.
     */
    private String fontId = null;
    private UiConfigText uiConfigText = null;
    private Integer textColor = null;
    private Integer textBackgroundColor = null;
    private Paint.Align textAlignment = null;

    /**
     * Must run before any getLatest call, since every getter dereferences uiConfigText while its
     * field is still null.
     */
    @Override
    protected void onBind(@NonNull final StateHandler stateHandler) {
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
    }

    @NonNull
    public String getLatestUsedFontId() {
        // The default is copied into the field once, so later changes to the config default no
        // longer show through here.
        if (fontId == null) {
            fontId = uiConfigText.getDefaultFontId();
        }
        return fontId;
    }

    public Paint.Align getLatestTextAlignment() {
        if (textAlignment == null) {
            textAlignment = uiConfigText.getDefaultTextAlignment();
        }
        return textAlignment;
    }

    public UiStateText setTextAlignment(Paint.Align textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    public UiStateText setFontId(@NonNull String fontId) {
        this.fontId = fontId;
        return this;
    }

    public UiStateText setTextBackgroundColor(Integer textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        return this;
    }

    public UiStateText setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getLatestUsedTextColor() {
        if (textColor == null) {
            textColor = uiConfigText.getDefaultTextColor();
        }
        return textColor;
    }

    public int getLatestUsedTextBackgroundColor() {
        if (textBackgroundColor == null) {
            textBackgroundColor = uiConfigText.getDefaultTextBackgroundColor();
        }
        return textBackgroundColor;
    }
}
