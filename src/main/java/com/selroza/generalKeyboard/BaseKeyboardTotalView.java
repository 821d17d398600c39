/*
 * Builds a full on-screen keyboard with number, letter and symbol pages inflated from one layout,
 * whose key labels come from space-separated string-array resources and are written row by row
 * into TotalKeyView children. The constructor order matters: the context is stored, the texts are
 * loaded, the views are inflated and the key sizes computed, and then styled attributes are
 * applied to the buttons already found. attachTo shows the letter page, and the switch buttons
 * call showKeyPage, which clears the cached key rectangles and refills the page it shows. Touching
 * a key shows an enlarged preview popup and performs a click at once, which sends the value, a
 * delete or a confirm to the KeyboardCallback. Sliding sideways moves the preview to the key under
 * the finger, found through the cached rectangles.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroza.dns.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 全键盘View
 */

public class BaseKeyboardTotalView extends KeyboardView implements View.OnTouchListener,
        View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = "TotalKeyboardView";
    public static final int KEYBOARD_TYPE_NUMBER = 1;
    public LinearLayout numberKeyboard;
    public LinearLayout letterKeyboard;
    public LinearLayout symbolKeyboard;
    public Button numberSureButton;
    public Button letterSureButton;
    public Button symbolSureButton;
    public Button numberAbcButton;
    public Button symbolAbcButton;
    public Button letterNumberButton;
    public Button symbolNumberButton;
    public Button numberSymbolButton;
    public Button letterSymbolButton;
    public ImageButton numberDelButton;
    public ImageButton letterDelButton;
    public ImageButton symbolDelButton;
    public ImageButton capsLockButton;
    public Drawable deleteIcon;
    public int letterKeyWidth;
    public int symbolKeyWidth;
    public int keyHeight;
    public int keyBackgroundRes;
    public int keyTextColor;
    /**
     * Page ids shared by showKeyPage, fillKeyRows and TotalKeyView.setKeyboardType; being final
     * with constant initializers makes them constant variables, which is what lets them serve as
     * switch case labels.
     */
    public final int pageNumber = 1;
    public final int pageLetter = 2;
    public final int pageSymbol = 3;
    //load from resource
    public String[][] numberTexts;
    /**
     * Each outer entry is one keyboard row, matched by index to child i of that page's row group;
     * an entry "none" leaves the matching key view's label untouched.
     */
    public String[][] letterTexts;
    public String[][] symbolTexts;

    /**
     * Toggled by the caps button and read only by updateLetterKeys to pick upper or lower case.
     */
    public boolean capsLocked;
    public Context mContext;

    public BaseKeyboardTotalView(Context context) {
        this(context, null);
    }

    public BaseKeyboardTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attachContext must come first because loadKeyTexts and initViews read mContext; readStyle
     * must come after initViews because it sets backgrounds on buttons that initViews looks up.
     */
    public BaseKeyboardTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachContext(context);
        loadKeyTexts();
        initViews();
        readStyle(attrs, defStyleAttr);
        setFocusable(true);
    }

    /**
     * 加载键盘上的所有数值
     *
     * @param rows 键盘上的所有行数，即键盘上分几行
     * @return 一行一行地，键盘上的所有数值，这些数值由空格分隔保存在资源文件中
     */
    private String[][] splitKeyTexts(String[] rows) {
        // Splits each row on a single space, so rows may differ in length, e.g. "q w e" gives
        // {"q","w","e"}; two adjacent spaces yield an empty string that becomes a key value, and
        // an empty rows array gives an empty result.
        String[][] ret = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            String row = rows[i];
            String[] texts = row.split(" ");
            ret[i] = new String[texts.length];
            for (int j = 0; j < texts.length; j++) {
                ret[i][j] = texts[j];
            }
        }
        return ret;
    }

    /**
     * 加载键盘上所有的数值
     */
    private void loadKeyTexts() {
        // Each string in an array is one row, so the number of rows follows the resource.
        numberTexts = splitKeyTexts(mContext.getResources().getStringArray(R.array.security_totalNumberTexts));
        letterTexts = splitKeyTexts(mContext.getResources().getStringArray(R.array.security_totalLetterTexts));
        symbolTexts = splitKeyTexts(mContext.getResources().getStringArray(R.array.security_totalSymbolTexts));
    }

    /**
     * 计算每个按键的大小，为全键盘的排版做准备
     */
    private void computeKeySizes() {
        // Example: screen width 1080, row padding 10, container padding 3 gives maxWidth 1060,
        // letter keys 1060/10 - 6 = 100 and punctuation keys 1060/7 - 6 = 145 (integer division
        // truncates); a row height of 50 becomes keyHeight 44. Each call reloads keyHeight from
        // resources first, so calling it again does not shrink the value twice.
        Resources res = mContext.getResources();
        //参数从资源文件中获取，为了兼容所有分辩率手机，须在活动执行时动态设置
        final int screenWidth = res.getDisplayMetrics().widthPixels;
        //按键行距
        final int rowPadding = res.getDimensionPixelSize(R.dimen.total_keyboard_row_padding);
        //按键之间的间距
        final int container_padding = res.getDimensionPixelSize(R.dimen.total_key_container_padding);
        //按键的高度
        keyHeight = res.getDimensionPixelSize(R.dimen.total_keyboard_row_height);
        //每一行的总长度
        final int maxWidth = screenWidth - 2 * rowPadding;
        //按每行10个键，平均算每个普通按键的宽度
        final int keyWidth = (maxWidth / 10) - 2 * container_padding;
        //标点按键（. , ? ! '）的宽度按每行7个键计算（只算长度，高度大家都相同）
        symbolKeyWidth = (maxWidth / 7) - 2 * container_padding;
        //普通按键的宽度
        letterKeyWidth = keyWidth;
        //计算键盘的高度
        keyHeight = keyHeight - 2 * container_padding;
    }

    /**
     * 初始化View视图
     */
    private void initViews() {
        //加载全键盘的xml视图资源
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.general_keyboard_total, null);
        //初始化键盘根视图
        keyboardRoot = (FrameLayout) contentView.findViewById(R.id.total_keyboard);
        // onTouch returns true for the root, so touches on the keyboard background are consumed
        // and do not fall through to views behind it.
        keyboardRoot.setOnTouchListener(this);

        //数字键盘
        numberKeyboard = (LinearLayout) contentView.findViewById(R.id.total_number_keyboard);
        //字母键盘
        letterKeyboard = (LinearLayout) contentView.findViewById(R.id.total_letter_keyboard);
        //符号键盘
        symbolKeyboard = (LinearLayout) contentView.findViewById(R.id.total_symbol_keyboard);
        //“ABC“按钮，在数字键盘上，点完它会跳转到字母键盘
        numberAbcButton = (Button) contentView.findViewById(R.id.btn_number_ABC);
        //”ABC"按钮，在符号键盘上，点完它会跳转到字母键盘
        symbolAbcButton = (Button) contentView.findViewById(R.id.btn_symbol_ABC);
        //“123“按钮，在字母键盘上，点完它会跳转到数字键盘
        letterNumberButton = (Button) contentView.findViewById(R.id.btn_letter_123);
        //”123"按钮，在符号键盘上，点完它会跳转到数字键盘
        symbolNumberButton = (Button) contentView.findViewById(R.id.btn_symbol_123);
        // "符号" button on the number keyboard; tapping it switches to the symbol keyboard.
        numberSymbolButton = (Button) contentView.findViewById(R.id.btn_number_symbol);
        //"符号"按钮，在字母键盘上，点完它会跳转到符号键盘
        letterSymbolButton = (Button) contentView.findViewById(R.id.btn_letter_symbol);
        //数字键盘上的删除按钮
        numberDelButton = (ImageButton) contentView.findViewById(R.id.btn_number_del);
        //字母键盘上的删除按钮
        letterDelButton = (ImageButton) contentView.findViewById(R.id.btn_letter_del);
        //符号键盘上的删除按钮
        symbolDelButton = (ImageButton) contentView.findViewById(R.id.btn_symbol_del);
        //字母键盘上的大写锁定按钮
        capsLockButton = (ImageButton) contentView.findViewById(R.id.btn_key_capslock);
        //数字/字母键盘上的确定按钮
        numberSureButton = (Button) contentView.findViewById(R.id.btn_number_sure);
        letterSureButton = (Button) contentView.findViewById(R.id.btn_letter_sure);
        //符号键盘上确认按钮
        symbolSureButton = (Button) contentView.findViewById(R.id.btn_symbol_sure);
        //计算按键的大小
        computeKeySizes();

    }

    /**
     * 把传进来的context保存进成员变量
     */
    private void attachContext(Context context) {
        mContext = context;
    }

    /**
     * 按键在屏幕上的区域与按键View的对应关系，滑动时用来查找手指下的按键
     */
    public HashMap<Rect, View> previewRects = new HashMap<Rect, View>();

    /**
     * Only views that have a tag and are not yet in the map are cached; posting defers the
     * measurement until the view has been laid out. Rect defines equals and hashCode by its
     * coordinates, so two views with identical rectangles would share one map entry and the later
     * one replaces the earlier.
     */
    private void cachePreviewRect(final View view) {
        if (view.getTag() != null && !previewRects.values().contains(view)) {
            view.post(new Runnable() {

                @Override
                public void run() {
                    Rect rect = new Rect();
                    // The rectangle is in global coordinates, which previewKeyAt compares with the
                    // raw touch coordinates of a move event.
                    view.getGlobalVisibleRect(rect);
                    previewRects.put(rect, view);
                    Log.d("testKeyPreview", previewRects.size() + "-->" + rect + "|-->" + view.getTag() + "--->" + view.toString());
                }
            });
        }
    }

    /**
     * 用来显示想显示的键盘
     */
    private void showKeyPage(int pageIndex) {
        // Rectangles from the previous page must go, or sliding would preview keys that are now
        // hidden; the new page's rectangles return only after the 500 ms delay in fillKeyRows, so
        // sliding finds no key until then.
        if (previewRects.size() > 0) {
            previewRects.clear();
        }
        // Each case hides the other two pages before showing and refilling its own; an unknown
        // index changes no visibility but still leaves the rectangle cache empty.
        switch (pageIndex) {
            case pageNumber:
                symbolKeyboard.setVisibility(View.GONE);
                letterKeyboard.setVisibility(View.GONE);
                numberKeyboard.setVisibility(View.VISIBLE);
                fillKeyRows(numberKeyboard, pageNumber);
                break;
            case pageLetter:
                symbolKeyboard.setVisibility(View.GONE);
                numberKeyboard.setVisibility(View.GONE);
                letterKeyboard.setVisibility(View.VISIBLE);
                fillKeyRows(letterKeyboard, pageLetter);
                break;
            case pageSymbol:
                letterKeyboard.setVisibility(View.GONE);
                numberKeyboard.setVisibility(View.GONE);
                symbolKeyboard.setVisibility(View.VISIBLE);
                fillKeyRows(symbolKeyboard, pageSymbol);
                break;
            default:
                break;
        }
    }

    /**
     * Text baseline shared by fillKeyRows and updateLetterKeys; with keyHeight 44 the number and
     * symbol pages get (int)(44*6.5/10) = 28 and the letter page gets 44*6/10 = 26.
     * updateLetterKeys reuses whatever value the last fillKeyRows call left here.
     */
    public int baseline = 0;

    /**
     * 为各个键盘填充键盘按键
     *
     * @param rowGroup    键盘上所有的按键设置
     * @param keyboardTag 将要设置的是哪个键盘（数字、字母、符号）
     */
    private void fillKeyRows(ViewGroup rowGroup, int keyboardTag) {
        String[][] texts = null;
        int width = 0;
        // All three pages use letterKeyWidth as the default width; symbolKeyWidth is applied
        // further down only to five punctuation labels.
        switch (keyboardTag) {
            case pageNumber:
                texts = numberTexts;
                width = letterKeyWidth;
                baseline= (int) (keyHeight*6.5/10);
                break;
            case pageLetter:
                texts = letterTexts;
                width = letterKeyWidth;
                baseline=keyHeight*6/10;
                break;
            case pageSymbol:
                texts = symbolTexts;
                width = letterKeyWidth;
                baseline= (int) (keyHeight*6.5/10);
                break;
            default:
                break;
        }
        //如果键盘里面的数据为空，没有必要设置键盘了，直接退出
        if (texts == null) {
            return;
        }
        //一行一行地设置键盘，所以先循环键盘设置texts[][]的第一维
        for (int i = 0; i < texts.length; i++) {
            String[] record = texts[i];
            final View itemRow = rowGroup.getChildAt(i);
            //每一行的View不是ViewGroup的话，没有继续执行下去的必要了
            if (itemRow == null || !(itemRow instanceof ViewGroup)) {
                continue;
            }
            //设置texts[][]的第二维，一个一个键盘的去设置
            for (int j = 0; j < record.length; j++) {
                String text = record[j];
                //先取按键外层的容器View
                final View itemContainer = ((ViewGroup) itemRow).getChildAt(j);
                //控件Null有错或者不为ViewGroup都不用继续执行了
                if (itemContainer == null || !(itemContainer instanceof ViewGroup)) {
                    continue;
                }
                //通过上面找父View，这里再把实际有用的View拿出来
                final View keyView = ((ViewGroup) itemContainer).getChildAt(0);
                // Listeners go on every key in the grid, including function buttons such as
                // delete, so onClick and onTouch tell them apart by id and by type.
                keyView.setOnTouchListener(this);
                keyView.setOnClickListener(this);
                //这几个按钮可以长按，所以设置长按Listener
                int id = keyView.getId();
                // Only the three delete keys get a long-click listener, which is what onLongClick
                // relies on when it checks the id.
                if (id == R.id.btn_number_del
                        || id == R.id.btn_letter_del
                        || id == R.id.btn_symbol_del) {
                    keyView.setOnLongClickListener(this);
                }
                //把字符串填充到键盘里面去
                if (text == null || text.equals("none") || !(keyView instanceof TotalKeyView)) {
                    continue;
                }
                TotalKeyView keyTextView = (TotalKeyView) keyView;
                keyTextView.setKeyValue(text);
                // The five punctuation keys get the wider width computed for seven keys per row.
                if (text.equals(".") || text.equals(",") || text.equals("?") || text.equals("!") || text.equals("'")) {
                    keyTextView.setWidth(symbolKeyWidth);
                } else {
                    keyTextView.setWidth(width);
                }
                keyTextView.setBaseline(baseline);
                keyTextView.setKeyboardType(keyboardTag);
                keyTextView.setTextColor(keyTextColor);
                keyView.setBackgroundResource(keyBackgroundRes);

                //延时记录按键在屏幕上的区域，供滑动预览使用
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        cachePreviewRect(keyView);
                    }
                }, 500);
            }
        }
        invalidate();
    }

    @Override
    public void attachTo(View baseView) {
        super.attachTo(baseView);
        // Shows the letter page when attached, so letters are the starting page.
        showKeyPage(pageLetter);
    }

    /**
     * onKeyClick receives the key view's tag as its value; onDeleteLongClick takes no view.
     */
    interface KeyboardCallback {
        public void onKeyClick(String value, View v);

        public void onDeleteClick(View v);

        public void onSureClick(View v);

        public void onDeleteLongClick();
    }

    /**
     * The callback may be null; onClick checks it before each call.
     */
    public void setCallback(KeyboardCallback callback) {
        mCallback = callback;
    }

    public KeyboardCallback mCallback;


    /**
     * 读xml文件的样式
     *
     * @param attrs    xml属性
     * @param defStyle 默认样式
     */
    private void readStyle(AttributeSet attrs, int defStyle) {
        //从attrs.xml里<declare-styleable name="TotalKeyboard">获取定义的属性
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TotalKeyboard, defStyle, 0);
        //获取key删除的图标icon
        deleteIcon = a.getDrawable(R.styleable.TotalKeyboard_deleteIcon);
        //一个普通的按键的背景，绑定用户自定义属性keyBackground
        keyBackgroundRes = a.getResourceId(R.styleable.TotalKeyboard_keyBackground, R.drawable.total_key_bg_selector);
        //蓝色的确定按钮，绑定用户自定义属性okButtonBackground
        int okButtonBackgroundRes = a.getResourceId(R.styleable.TotalKeyboard_okButtonBackground, R.drawable.total_function_key_blue_bg_selector);
        //灰色的能够跳到另一个键盘的按钮，绑定用户自定义属性buttonBackground
        int buttonBackgroundRes = a.getResourceId(R.styleable.TotalKeyboard_buttonBackground, R.drawable.total_function_key_gray_bg_selector);
        //按钮上数字、文字的颜色，绑定用户自定义属性
        keyTextColor = a.getColor(R.styleable.TotalKeyboard_keyTextColor,
                mContext.getResources().getColor(R.color.color_333333));
        // Root background color, falling back to the resource color when the attribute is absent.
        int keyboardBackground = a.getColor(R.styleable.TotalKeyboard_keyboardBackground,
                mContext.getResources().getColor(R.color.color_EEEEEE));
        //最大输入长度，默认20
        maxInputLength = a.getInteger(R.styleable.TotalKeyboard_totalMaxInputLength, 20);
        // Every attribute has already been copied into fields or locals, so the TypedArray can be
        // released before the values are applied.
        a.recycle();
        //根视图背景，绑定用户自定义属性
        keyboardRoot.setBackgroundColor(keyboardBackground);
        //确定按钮的背景，绑定用户自定义属性
        numberSureButton.setBackgroundResource(okButtonBackgroundRes);
        letterSureButton.setBackgroundResource(okButtonBackgroundRes);
        symbolSureButton.setBackgroundResource(okButtonBackgroundRes);
        //能够跳到另一个键盘的按钮的背景，绑定用户自定义属性
        numberAbcButton.setBackgroundResource(buttonBackgroundRes);
        symbolAbcButton.setBackgroundResource(buttonBackgroundRes);
        symbolNumberButton.setBackgroundResource(buttonBackgroundRes);
        letterNumberButton.setBackgroundResource(buttonBackgroundRes);
        numberSymbolButton.setBackgroundResource(buttonBackgroundRes);
        letterSymbolButton.setBackgroundResource(buttonBackgroundRes);
        //删除键
        numberDelButton.setBackgroundResource(buttonBackgroundRes);
        letterDelButton.setBackgroundResource(buttonBackgroundRes);
        symbolDelButton.setBackgroundResource(buttonBackgroundRes);
        // When no deleteIcon attribute is set, each delete button falls back to the default delete
        // drawable.
        numberDelButton.setImageDrawable(deleteIcon == null ? mContext.getResources().getDrawable(R.drawable.key_delete_icon) : deleteIcon);
        letterDelButton.setImageDrawable(deleteIcon == null ? mContext.getResources().getDrawable(R.drawable.key_delete_icon) : deleteIcon);
        symbolDelButton.setImageDrawable(deleteIcon == null ? mContext.getResources().getDrawable(R.drawable.key_delete_icon) : deleteIcon);
    }

    public FrameLayout keyboardRoot;

    /**
     * 为字母键盘设置键盘按键的数据
     */
    private void updateLetterKeys(ViewGroup rowGroup, boolean caps) {
        // The selected state mirrors the caps flag, so a state-based drawable can mark caps lock
        // as on.
        capsLockButton.setSelected(caps);
        String[][] texts = letterTexts;
        int width = letterKeyWidth;
        //逐行设置按键
        for (int i = 0; i < texts.length; i++) {
            String[] record = texts[i];
            final View itemRow = rowGroup.getChildAt(i);
            //行View为空或不是ViewGroup时，跳过这一行
            if (itemRow == null || !(itemRow instanceof ViewGroup)) {
                continue;
            }
            //由上到下，从左到右执行按键数字的设置
            for (int j = 0; j < record.length; j++) {
                String text = record[j];
                //根据大小写状态转换按键文字
                if (text != null) {
                    if (text.equals("none")) {
                        continue;
                    }
                    if (caps) {
                        text = text.toUpperCase();
                    } else {
                        text = text.toLowerCase();
                    }
                }
                View itemContainer = ((ViewGroup) itemRow).getChildAt(j);
                if (itemContainer == null || !(itemContainer instanceof ViewGroup)) {
                    continue;
                }
                // The variable now holds the key view itself, the first child of its container.
                itemContainer = ((ViewGroup) itemContainer).getChildAt(0);
                if (itemContainer == null || !(itemContainer instanceof TotalKeyView)) {
                    continue;
                }
                TotalKeyView keyTextView = (TotalKeyView) itemContainer;
                keyTextView.setKeyValue(text);
                keyTextView.setWidth(width);
                keyTextView.setBaseline(baseline);
                // Listeners are not attached again here; the ones set by fillKeyRows stay in
                // place.
                keyTextView.setKeyboardType(pageLetter);
            }
        }
        invalidate();
    }

    /**
     * 按键键盘按键的触碰处理方法
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Consumes touches on the keyboard background (see the listener set in initViews).
        if (v == keyboardRoot) {
            return true;
        }
        //传入的是按键，不是TotalKeyView，返回false
        if (v == null || !(v instanceof TotalKeyView)) {
            // Function buttons that are not TotalKeyView get false here, so their normal click
            // handling runs and reaches onClick.
            return false;
        }
        //通过查看View下发下来的MotionEvent的ACTION判断按键执行点击处理还是什么都不用
        int action = event.getAction();
        switch (action) {
            // Input happens on finger down: the preview opens at the key's global top-left, the
            // key is marked pressed and performClick sends the value through onClick at once. The
            // down coordinates are stored relative to the key.
            case MotionEvent.ACTION_DOWN: {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                TotalKeyView keyTextView = (TotalKeyView) v;
                //先弹出消息提示框
                showPreview(keyTextView, outRect.left, outRect.top);
                //然后主动模拟一次点击
                v.setPressed(true);
                v.performClick();
                Log.d("MotionEvent", "ACTION_DOWN:" + previewPopup);
                downY = event.getY();
                downX = event.getX();
            }

            // Returning true for both down and up keeps the view's own onTouchEvent out of the
            // gesture, so the click is not fired a second time on release.
            return true;

            case MotionEvent.ACTION_MOVE:
                Log.d("MotionEvent", "ACTION_MOVE:" + event.getX());
                moveY = event.getY();
                moveX = event.getX();
                //X轴滑动超过65时，预览手指下的按键
                if (moveX - downX > 65 || downX - moveX > 65) {
                    previewKeyAt(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                //延时消失预览框
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = previewPopup;
                previewHandler.sendMessageDelayed(msg, 200);
                v.setPressed(false);
                Log.d("MotionEvent", "ACTION_UP:" + previewPopup);
                return true;
            default:
                break;
        }

        return false;
    }


    /**
     * 按键的点击处理方法
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id: switch buttons change pages, caps relabels the letter keys,
        // delete and confirm go to their callbacks, and anything else is a character key.
        int id = v.getId();
        //跳转到字母键盘的按钮
        if (id == R.id.btn_number_ABC || id == R.id.btn_symbol_ABC) {
            showKeyPage(pageLetter);
        }
        //跳转到数字键盘的按钮
        else if (id == R.id.btn_letter_123 || id == R.id.btn_symbol_123) {
            showKeyPage(pageNumber);
        }
        //各个符号键盘的弹出按钮
        else if (id == R.id.btn_letter_symbol || id == R.id.btn_number_symbol) {
            showKeyPage(pageSymbol);
        }
        //字母键盘的大写按钮，此大写是锁定的大写，非一次性大写
        else if (id == R.id.btn_key_capslock) {
            // Caps is a lock, not one-shot: each press flips it and relabels only the letter grid.
            capsLocked = !capsLocked;
            updateLetterKeys(letterKeyboard, capsLocked);
        }
        //切换键盘的删除按钮（数字键盘的删除按钮、字母键盘的删除按钮、符号键盘的删除按钮）
        else if (id == R.id.btn_number_del || id == R.id.btn_letter_del || id == R.id.btn_symbol_del) {
            if (mCallback != null) {
                mCallback.onDeleteClick(v);
            }
        } else if (id == R.id.btn_number_sure || id == R.id.btn_letter_sure || id == R.id.btn_symbol_sure) {
            if (mCallback != null) {
                mCallback.onSureClick(v);
            }
        } else {
            //其余的按键（字母、数字、符号等），把按键的值回调出去
            if (mCallback != null) {
                // The value reported is the view's tag, the same object showPreview displays as
                // the preview text.
                mCallback.onKeyClick((String) v.getTag(), v);
            }
        }
    }

    /**
     * 长按删除键的处理
     */
    @Override
    public boolean onLongClick(View v) {
        // Only delete keys are handled; returning true consumes the long press so the view does no
        // further long-click handling.
        int id = v.getId();
        if (id != R.id.btn_number_del && id != R.id.btn_letter_del && id != R.id.btn_symbol_del) {
            return false;
        }
        mCallback.onDeleteLongClick();
        return true;
    }

    public PopupWindow previewPopup = null;
    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the view;
     * only what == 1 is acted on.
     */
    public Handler previewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismissPreview((PopupWindow) msg.obj);
            }
        }
    };

    /**
     * 显示点击按键后弹出来的消息提示框
     */
    private void showPreview(TotalKeyView keyTextView, int left, int top) {
        // "left_big" and "middle_big" use the large popup size; "left_normal", "right_normal" and
        // any other type use the normal size, with other types drawn as the middle shape. Example
        // with letterKeyWidth 100 and top padding 8: middle normal is placed at left - 50 and
        // right_normal at left - 92; middle_big with symbolKeyWidth 145 uses offset 36 and is
        // placed at left - 20.
        String previewType = keyTextView.getEnlargePopType();
        int height = (int) mContext.getResources().getDimension(R.dimen.keyboard_middle_enlarge_height);
        int width = (int) mContext.getResources().getDimension(R.dimen.keyboard_middle_enlarge_width);
        int bigHeight = (int) mContext.getResources().getDimension(R.dimen.keyboard_middle_big_enlarge_height);
        int bigWidth = (int) mContext.getResources().getDimension(R.dimen.keyboard_middle_big_enlarge_width);
        int container_padding_top = (int) mContext.getResources().getDimension(R.dimen.total_letter_button_container_padding_top);
        //先把上一次已经点击的消失
        dismissPreview(previewPopup);
        //预览框的具体布局
        TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.keyboard_key_preview_layout, null);
        //预览框显示的文字，即点击字母a，预览框显示a
        text.setText(keyTextView.getTag().toString());
        //先测量预览框视图的宽高
        text.measure(0, 0);

        //基于预览框布局，生成预览主框
        previewPopup = new PopupWindow(mContext);
        previewPopup.setBackgroundDrawable(null);
        //预览框不可触摸，也就是触摸事件只能穿过它
        previewPopup.setTouchable(false);
        int drawOffset = 0;
        int previewLeft = left;

        if (!previewType.equals("left_big") && !previewType.equals("middle_big")) {
            previewPopup.setHeight(height);
            previewPopup.setWidth(width);
            drawOffset = letterKeyWidth / 2;
            if (previewType.equals("left_normal")) {
                text.setBackgroundResource(R.drawable.keyboard_left_enlarge);
                previewLeft -= container_padding_top;
            } else if (previewType.equals("right_normal")) {
                text.setBackgroundResource(R.drawable.keyboard_right_enlarge);
                previewLeft -= (letterKeyWidth - container_padding_top);
            } else {
                text.setBackgroundResource(R.drawable.keyboard_middle_enlarge);
                previewLeft -= drawOffset;
            }

        } else {
            previewPopup.setHeight(bigHeight);
            previewPopup.setWidth(bigWidth);
            drawOffset = symbolKeyWidth / 4;
            if (previewType.equals("left_big")) {
                text.setBackgroundResource(R.drawable.keyboard_left_big_enlarge);
                previewLeft -= container_padding_top;
            } else {
                text.setBackgroundResource(R.drawable.keyboard_middle_big_enlarge);
                previewLeft -= (drawOffset - 2 * container_padding_top);
            }
            // The large height replaces the normal one so the vertical position below uses the
            // popup's actual height.
            height = bigHeight;
        }

        previewPopup.setContentView(text);
        // The y value makes the popup's bottom sit at top + keyHeight + 2 * padding, e.g. height
        // 120, keyHeight 44 and padding 8 give y = top - 60, so the bottom is at top + 60.
        previewPopup.showAtLocation(keyTextView, Gravity.NO_GRAVITY,
                previewLeft, top - (height - keyHeight - 2 * container_padding_top));


        Log.d("showPreview--->", "left:" + left + "|top:" + top + "|offset:" + drawOffset);
    }

    /**
     * 隐藏预览view
     */
    private void dismissPreview(PopupWindow previewPopup) {
        // Null-safe, and only a popup that is still showing is dismissed; the parameter shadows
        // the field of the same name.
        if (previewPopup != null) {
            if (previewPopup.isShowing()) {
                previewPopup.dismiss();
                Log.d("MotionEvent", "dismissPreview:" + previewPopup);
            }
        }
    }

    public int getMaxInputLength() {
        return maxInputLength;
    }

    /**
     * 手指移动时和按下时的坐标
     */
    public float moveX;
    public float moveY;
    public float downX;
    public float downY;
    /**
     * Tag of the key last previewed while sliding, used to avoid reopening the preview for the key
     * already shown.
     */
    public String lastPreviewTag;
    public int maxInputLength;

    /**
     * Scans every cached rectangle for one containing the raw point and shows a preview at its
     * top-left unless that key is already the one last previewed; if rectangles overlap, each
     * match opens a new preview in turn and the last one stays.
     */
    public void previewKeyAt(float rawX, float rawY) {
        Iterator<Rect> allRect = previewRects.keySet().iterator();
        while (allRect.hasNext()) {
            Rect rect = allRect.next();

            if (rect.contains((int) rawX, (int) rawY)) {
                if (previewRects.get(rect).getTag().toString().equals(lastPreviewTag)) {
                    continue;
                } else {
                    showPreview((TotalKeyView) previewRects.get(rect), rect.left, rect.top);
                }
                lastPreviewTag = previewRects.get(rect).getTag().toString();
            }
        }

    }

}
