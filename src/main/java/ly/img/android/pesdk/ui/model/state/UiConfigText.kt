/*
 * Holds the editable setup of the text panel: its option and quick-option buttons, the font list
 * with a derived preview list, the text and background color palettes, and the default font,
 * colors and alignment. Every field is a settings value registered through value() on
 * ImglySettings. A callback on fontList rebuilds fontPreviewList after every add, remove, change
 * or invalidation, so the preview list always follows the font list. The default font and colors
 * are resolved lazily: a value from the matching setter wins, otherwise the first suitable list
 * entry is stored and returned from then on, and an empty list makes the getter throw. Setters
 * return this so calls can be chained.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.TextStickerQuickOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * In this Class is just the UI configuration set,<br/>
 * the collections and default Values can be edit from outside of the ui.
 */
open class UiConfigText @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** Contains the action buttons of the text panel. */
    var optionList by value(DataSourceArrayList<OptionItem>().also { list ->
        list.add(TextStickerOption(13))
        // The entry with id 13 just above is removed again in onCreate unless the product is
        // VESDK, so on other products this entry becomes the first button.
        list.add(TextStickerOption(2))
        list.add(TextStickerColorOption(3, 0))
        list.add(TextStickerColorOption(4, 0))
        list.add(TextStickerAlignOption(5, Paint.Align.CENTER))
    })

    /** Contains the quick option buttons of the text panel. */
    var quickOptionsList by value(DataSourceArrayList<OptionItem>().also { list ->
        list.add(TextStickerQuickOption(0))
        list.add(TextStickerQuickOption(9))

        list.add(SpaceFillItem(1))

        list.add(ToggleOption(8, R.string.pesdk_text_button_bringToFront, ly.img.android.pesdk.ui.R.drawable.imgly_icon_to_front))

        list.add(SpaceFillItem(1))

        list.add(HistoryOption(11, ly.img.android.pesdk.ui.R.drawable.imgly_icon_undo, false))
        list.add(HistoryOption(12, ly.img.android.pesdk.ui.R.drawable.imgly_icon_redo, false))
    })

    /** Contains all available fonts. */
    var fontList by value(DataSourceIdItemList<FontItem>().also { list ->
        // Keeps the preview list in sync with every change of the font list
        list.addCallback(object : DataSourceArrayList.Callback {
            // The before-removal hooks stay empty because the rebuild runs in listItemRemoved and
            // listItemsRemoved, when data no longer holds the removed fonts.
            override fun beforeListItemRemoved(data: MutableList<*>, index: Int) {}
            override fun beforeListItemsRemoved(data: MutableList<*>, from: Int, to: Int) {}
            // Each event clears and refills the whole preview list instead of patching one index;
            // for example, adding one font to a list of 3 clears fontPreviewList and re-adds 4
            // previews. fontPreviewList is read when the event fires, so the callback relies on
            // that property already being set up, which holds for any change made after
            // construction.
            override fun listItemChanged(data: MutableList<*>, index: Int) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }

            override fun listItemAdded(data: MutableList<*>, index: Int) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }

            override fun listItemsAdded(data: MutableList<*>, from: Int, to: Int) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }

            override fun listItemRemoved(data: MutableList<*>, index: Int) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }

            override fun listItemsRemoved(data: MutableList<*>, from: Int, to: Int) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }

            override fun listInvalid(data: MutableList<*>) {
                fontPreviewList.also {
                    it.clear()
                    convertToFontPreviewItemList(data, it)
                }
            }
        })
    })
        /**
         * The private setter keeps the list object fixed; callers change its contents through
         * setFontList, which mutates this same list, and a new list assigned here would not carry
         * the callback that keeps fontPreviewList in step.
         */
        private set

    /** Contains all available fonts for rendering preview. */
    var fontPreviewList by value(DataSourceIdItemList<FontPreviewItem>())
        /**
         * Written only by the fontList callback, which clears and refills it from the current
         * fonts.
         */
        private set

    /** Contains all available color for text color selection. */
    var textColorList by value(DataSourceArrayList<ColorItem>().also { list ->
        list.add(ColorPipetteItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pipettableColor))
        // White is the default text color unless one is set, because getDefaultTextColor skips the
        // pipette entry at index 0 and takes this one.
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
        // Negative hex literals are ARGB ints with full alpha written as signed values; for
        // example, -0x828283 equals 0xFF7D7D7D.
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_grayColor, ColorAsset(-0x828283)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_lightBlueColor, ColorAsset(-0x993301)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blueColor, ColorAsset(-0x997901)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_purpleColor, ColorAsset(-0x799901)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orchidColor, ColorAsset(-0x42981D)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pinkColor, ColorAsset(-0x9a35)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_redColor, ColorAsset(-0x18AFB0)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orangeColor, ColorAsset(-0xD77AB)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_goldColor, ColorAsset(-0x1339A)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_yellowColor, ColorAsset(-0x89D)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_oliveColor, ColorAsset(-0x34009B)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_greenColor, ColorAsset(-0x63106A)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_aquamarinColor, ColorAsset(-0xAB0016)))
    })
        private set

    /** Contains all available color for text background color selection. */
    var textBackgroundColorList by value(DataSourceArrayList<ColorItem>().also { list ->
        list.add(ColorPipetteItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pipettableColor))
        // The transparent entry becomes the default background because it is the first non-pipette item.
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_transparentColor, ColorAsset(Color.TRANSPARENT)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_grayColor, ColorAsset(-0x828283)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_lightBlueColor, ColorAsset(-0x993301)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blueColor, ColorAsset(-0x997901)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_purpleColor, ColorAsset(-0x799901)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orchidColor, ColorAsset(-0x42981D)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pinkColor, ColorAsset(-0x9a35)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_redColor, ColorAsset(-0x18AFB0)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orangeColor, ColorAsset(-0xD77AB)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_goldColor, ColorAsset(-0x1339A)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_yellowColor, ColorAsset(-0x89D)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_oliveColor, ColorAsset(-0x34009B)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_greenColor, ColorAsset(-0x63106A)))
        list.add(ColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_aquamarinColor, ColorAsset(-0xAB0016)))
    })
        private set

    /**
     * Null means "not chosen yet"; the matching getters fill these in lazily and keep the stored
     * value afterwards.
     */
    private var defaultTextColorRaw: Int? by value<Int?>(null)
    private var defaultTextBackgroundColor: Int? by value<Int?>(null)
    private var defaultFontIdValue: String? by value<String?>(null)
    /**
     * Unlike the three fields above, alignment has a fixed non-null default, so its getter needs
     * no fallback and never throws.
     */
    private var defaultTextAlignmentValue: Paint.Align by value(Paint.Align.CENTER)

    override fun onCreate() {
        super.onCreate()
        // removeAll drops every entry whose id is 13, not just the first one.
        if (product != IMGLYProduct.VESDK) {
            // Drop the options that are only supported by the VESDK
            optionList.removeAll { it.id == 13 }
        }
    }

    /** Set all available fonts. */
    fun setFontList(fontList: List<FontItem>): UiConfigText = this.also {
        // Replaces the contents of the existing list, which fires the callback and rebuilds the
        // previews.
        this.fontList.set(fontList)
    }

    /** Set all available fonts. Accepts an variable number of font lists. */
    @SafeVarargs
    fun setFontList(vararg fontLists: List<FontItem>): UiConfigText = this.also {
        // Lists are concatenated in argument order; for example, lists of 2 and 3 fonts leave 5
        // fonts, the first list's fonts first.
        this.fontList.clear()
        for (list in fontLists) {
            this.fontList.addAll(list)
        }
    }

    /**
     * Non-FontItem entries are skipped, and each preview copies only the id and name. The target
     * is appended to, not cleared, so both callers clear it first.
     */
    private fun convertToFontPreviewItemList(fontItems: MutableList<*>, fontPreviewItems: DataSourceIdItemList<FontPreviewItem>): DataSourceIdItemList<FontPreviewItem> {
        for (listItem in fontItems) {
            if (listItem is FontItem) fontPreviewItems.add(FontPreviewItem(listItem.id, listItem.name))
        }
        return fontPreviewItems
    }

    /** Set all available fonts - explicitly as [FontItem]-object. */
    fun setFontList(vararg fontList: FontItem): UiConfigText = this.also {
        // The spread copies the varargs array into a list that then replaces the current fonts.
        this.fontList.set(listOf(*fontList))
    }

    /** Set all available text background color. */
    fun setTextBackgroundColorList(textBackgroundColorList: List<ColorItem>): UiConfigText = this.also {
        this.textBackgroundColorList.set(textBackgroundColorList)
    }

    /** Set all available text background color. */
    fun setTextBackgroundColorList(vararg textBackgroundColorList: ColorItem): UiConfigText = this.also {
        this.textBackgroundColorList.set(listOf(*textBackgroundColorList))
    }

    /** Set all available text colors. */
    fun setTextColorList(textColorList: List<ColorItem>): UiConfigText = this.also {
        this.textColorList.set(textColorList)
    }

    /** Set all available text colors. */
    fun setTextColorList(vararg textColorList: ColorItem): UiConfigText = this.also {
        this.textColorList.set(listOf(*textColorList))
    }

    /**
     * Id/Reference for default font to use.
     */
    fun getDefaultFontId(): String =
            defaultFontIdValue ?: fontList.firstOrNull()?.id.also {
                // The first font's id is stored on first read, so later changes to fontList do not
                // move the default. A value from setDefaultFontId is returned without checking
                // that the id is in the list, and an empty list with nothing set throws.
                this.defaultFontIdValue = it
            } ?: throw RuntimeException("The UiConfigText.fontList is empty, please " +
                    "provide at minimum one item or set " +
                    "UiConfigText.setDefaultFont(String id)")

    /**
     * Takes effect on the next getDefaultFontId call, which then returns this id directly.
     */
    fun setDefaultFontId(defaultFont: String): UiConfigText = this.also {
        defaultFontIdValue = defaultFont
    }

    /**
     * Overwrites the default color for text applied to the text sticker.
     */
    fun setDefaultTextColor(defaultColor: Int): UiConfigText = this.also {
        defaultTextColorRaw = defaultColor
    }

    /**
     * Color of the text-sticker.
     */
    fun getDefaultTextColor(): Int = defaultTextColorRaw ?: textColorList.let {
        if (it.size > 0) {
            // The first entry that is not a ColorPipetteItem is used and stored; with the default
            // list, index 0 is skipped and Color.WHITE is returned. A list that holds only pipette
            // entries passes the size check and then throws a NullPointerException at !! instead
            // of the RuntimeException below.
            it.firstOrNull { item -> item !is ColorPipetteItem }!!.data.color.also { color ->
                defaultTextColorRaw = color
            }
        } else {
            // Reached only when nothing was set and the list is empty.
            throw RuntimeException("The UiConfigText.textColorList is empty," +
                    " please provide at minimum one item or set " +
                    "UiConfigText.setDefaultTextColor(int color)")
        }
    }

    /**
     * Overwrites the default color for background-color applied to the text sticker.
     */
    fun setDefaultTextBackgroundColor(defaultColor: Int): UiConfigText = this.also {
        // Once set, getDefaultTextBackgroundColor returns this value and no longer reads the list.
        defaultTextBackgroundColor = defaultColor
    }

    fun setDefaultTextAlignment(defaultAlignment: Paint.Align): UiConfigText = this.also {
        // Stored directly; getDefaultTextAlignment returns it with no fallback logic.
        defaultTextAlignmentValue = defaultAlignment
    }

    /**
     * Background color of the text-sticker.
     */
    fun getDefaultTextBackgroundColor(): Int = defaultTextBackgroundColor ?: textBackgroundColorList.let {
        if (it.size > 0) {
            // Same lookup as the text color; with the default list the pipette entry is skipped
            // and Color.TRANSPARENT (0) is stored and returned.
            it.firstOrNull { item -> item !is ColorPipetteItem }!!.data.color.also { color ->
                defaultTextBackgroundColor = color
            }
        } else {
            throw RuntimeException("The UiConfigText.textBackgroundColorList is empty," +
                    " please provide at minimum one item or set " +
                    "UiConfigText.setDefaultTextBackgroundColor(int color)")
        }
    }

    /**
     * Returns CENTER until setDefaultTextAlignment is called.
     */
    fun getDefaultTextAlignment() = defaultTextAlignmentValue

    /**
     * Reports false whatever the setters have changed.
     */
    override fun hasNonDefaults() = false

    /**
     * Makes the inherited clone public and leaves the copying to ImglySettings.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigText> {
            // Rebuilds an instance through the Parcel constructor, which passes the parcel on to
            // ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigText = UiConfigText(source)
            override fun newArray(size: Int): Array<UiConfigText?> = arrayOfNulls(size)
        }
    }
}
