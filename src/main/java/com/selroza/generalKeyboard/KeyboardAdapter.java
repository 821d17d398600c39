/*
 * Shows a RecyclerView of keyboard pages, each as wide as the screen, one per KeyboardEntity, and
 * passes their key presses to an AdapterCallback host. When a page is bound, its mode decides
 * whether it has a top input view and whether it shows the number keyboard or the full keyboard.
 * onViewAttachedToWindow then copies that page's views into shared fields. Key input, the public
 * setters, the outside-touch listener and the countdown all act on those fields. A verify-code
 * countdown runs on a Handler that ticks once a second and holds the adapter only through a weak
 * reference.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.GeneralKeyboard.KeyboardMode;

import java.lang.ref.WeakReference;
import java.util.List;

public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.ViewHolder>
{
    /**
     * Message code for the one-second countdown tick; handleMessage ignores every other code.
     */
    public static final int HANDLE_COUNT_DOWN = 0x07;

    /**
     * 倒计时总秒数
     */
    public int totalCountDownSec = 59;

    /**
     * 当前倒计时秒数
     */
    public int countDown = 59;

    /**
     * 第一次显示
     */
    public boolean isFirstCountDown = true;

    /**
     * 自动倒计时
     */
    public boolean autoCountDown = true;

    /**
     * 倒计时是否已经开始
     */
    public boolean mIsCountDownStart = false;

    /**
     * 上下文对象
     */
    public Context mContext;

    /**
     * 顶部输入布局
     */
    public LinearLayout mTopInputLayout;

    /**
     * 下部键盘总布局
     */
    public LinearLayout mBottomKeyboardLayout;

    /**
     * 顶部输入框
     */
    public FunctionKeyboardTopInputView functionKeyboardTopInputView;

    /**
     * 所有键盘实体的集合
     */
    public List<KeyboardEntity> keyboardList;

    /**
     * 点击回调
     */
    public AdapterCallback callback;

    /**
     * 默认基础键盘
     */
    public BaseKeyboardNumberView baseKeyboardView;

    /**
     * Modes that count as base keyboards, whose pages hide the top input. BASE_TOTAL is in this
     * list, so its page has no top input but still shows the full keyboard.
     */
    public KeyboardMode[] baseKeyboardMode =
    {
            KeyboardMode.BASE_NUMBER_TYPE_ONE_PURE,
            KeyboardMode.BASE_NUMBER_TYPE_ONE_WITH_POINT,
            KeyboardMode.BASE_NUMBER_TYPE_ONE_WITH_X,
            KeyboardMode.BASE_NUMBER_TYPE_TWO_PURE,
            KeyboardMode.BASE_NUMBER_TYPE_TWO_WITH_X,
            KeyboardMode.BASE_TOTAL
    };

    /**
     * “获取验证码”文字
     */
    public String mCountButtonText;

    /**
     * "秒后重新发送"
     */
    public String strSendAgain;

    /**
     * Reads the countdown suffix and the idle button text once and creates the handler. A Handler
     * built without a looper argument takes the looper of the constructing thread, so the adapter
     * must be created on a thread that has one.
     */
    public KeyboardAdapter(List<KeyboardEntity> entities, Context context)
    {
        // The list passed in is kept as it is, and getItemCount reads its size on each call.
        keyboardList = entities;
        mContext = context;
        strSendAgain = mContext.getString(R.string.security_s);
        mCountButtonText = mContext.getString(R.string.security_get_verify_code);
        mHandler = new CountDownHandler(this);
    }

    /**
     * 点击顶部输入区和键盘区以外时回调清除并消费事件
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            Log.d("KeyboardAdapter", "x:" + event.getX() + "|y:" + event.getY());
            // A touch is outside when it falls in neither the visible rect of the current top
            // layout nor that of the current bottom layout. In that case the host is told to clear
            // and the touch is consumed; otherwise false lets it pass on. Both layouts come from
            // the page last attached, so a page must be attached before any touch arrives.
            if (
                    !computeVisibleRect(mTopInputLayout)
                            .contains((int) event.getX(), (int) event.getY())
                            &&
                            !computeVisibleRect(mBottomKeyboardLayout)
                                    .contains((int) event.getX(), (int) event.getY())
                    )
            {
                callback.onClearClick(view);
                return true;
            }
            return false;
        }
    };

    private Rect computeVisibleRect(View view)
    {
        // The rect is filled with the view's visible area in global coordinates; the boolean that
        // getGlobalVisibleRect returns is ignored.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public int getItemCount()
    {
        return keyboardList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        bindKeyboard(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createKeyboardViewHolder(parent, viewType);
    }

    /**
     * 外部设置回调方法
     *
     * @param callback 回调
     */
    public void setCallback(AdapterCallback callback)
    {
        this.callback = callback;
    }

    public ViewHolder createKeyboardViewHolder(ViewGroup parent, int viewType)
    {
        // The RecyclerView's own parent must be a FrameLayout, or this cast throws. The
        // outside-touch listener goes on that frame and is set again each time a holder is
        // created.
        FrameLayout parentLayout = (FrameLayout) parent.getParent();
        parentLayout.setOnTouchListener(onTouchListener);
        // Each page takes the full screen width in pixels and the parent's full height, so one
        // page fills the view at a time.
        int keyboardWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Inflating with a null root gives the view no layout params, which is why they are set
        // explicitly on the next line.
        View keyboardLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_keyboard, null);
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(keyboardWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(keyboardLayout);
    }

    /**
     * 开始绑定键盘
     *
     * @param holder 封装View
     */
    public void bindKeyboard(ViewHolder holder, int position)
    {
        // The mode makes two separate choices. FUNCTION_VERIFY_CODE gives top input and number
        // keyboard, FUNCTION_COMMON_PWD gives top input and full keyboard, BASE_TOTAL gives no top
        // input and full keyboard, and BASE_NUMBER_TYPE_ONE_PURE gives no top input and number
        // keyboard.
        KeyboardMode mode = keyboardList.get(position).getMode();
        // The page's views stay in its holder; onViewAttachedToWindow makes them the current ones.
        if (isBaseKeyboardMode(mode))
        {
            holder.mTopInputLayout.setVisibility(View.GONE);
            // Set to null so that attaching this page sets the shared top input to null.
            // Key-to-input writes and setInputValue then do nothing, and countdown text updates
            // are skipped for this page.
            holder.topInputView = null;
        }
        else
        {
            holder.mTopInputLayout.setVisibility(View.VISIBLE);
            bindTopInputView(holder, mode, position);
        }
        if (mode == KeyboardMode.BASE_TOTAL || mode == KeyboardMode.FUNCTION_COMMON_PWD)
        {
            holder.baseTotalKeyboard.setVisibility(View.VISIBLE);
            holder.baseNumberKeyboard.setVisibility(View.GONE);
            bindTotalKeyboard(holder,position);
        }
        else
        {
            holder.baseTotalKeyboard.setVisibility(View.GONE);
            holder.baseNumberKeyboard.setVisibility(View.VISIBLE);
            bindNumberKeyboard(holder, mode,position);
        }
    }

    /**
     * The page put on screen last is the one that key input, the countdown, the eye and the
     * outside-touch check act on; binding a neighbour page (swiped or prefetched) changes nothing.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder)
    {
        mTopInputLayout = holder.mTopInputLayout;
        mBottomKeyboardLayout = holder.mBottomKeyboardLayout;
        functionKeyboardTopInputView = holder.topInputView;
        baseKeyboardView = holder.numberView;
        if (holder.topInputView != null)
        {
            // This call only has an effect on the first display. Later binds depend on the
            // countDown check in bindTopInputView to show a countdown that is in progress.
            initCountDown();//如果需要倒计时，则开始倒计时
        }
    }

    /**
     * @param holder   封装的View
     * @param mode     模式
     * @param position 下标
     */
    private void bindTopInputView(ViewHolder holder, KeyboardMode mode, int position)
    {
        // The top input is the custom input by default, six underlines for the verify-code mode and
        // six squares for the identity and six-digit password modes.
        int topInputMode = FunctionKeyboardTopInputView.MODE_CUSTOM_INPUT;
        if (mode == KeyboardMode.FUNCTION_VERIFY_CODE)
        {
            topInputMode = FunctionKeyboardTopInputView.MODE_SIX_UNDERLINE;
        }
        else if (mode == KeyboardMode.FUNCTION_IDENTITY || mode == KeyboardMode.FUNCTION_SIX_PWD)
        {
            topInputMode = FunctionKeyboardTopInputView.MODE_SIX_SQUARE;
        }
        // A new top input view is created on every bind and attached to the holder's top layout
        // further down.
        holder.topInputView = new FunctionKeyboardTopInputView(mContext, topInputMode);
         //如果倒计时大于0，小于59，则显示倒计时
        if(countDown>0 && countDown<59){
            holder.topInputView.setCountDownText(String.valueOf(countDown)+strSendAgain);
        }
        holder.topInputView.attachTo(holder.mTopInputLayout);
        holder.topInputView.setBackIconVisibility(position);
        holder.topInputView.setEyeIconVisibility(keyboardList.get(position).getTitleSize());
        holder.topInputView.setForgetText(keyboardList.get(position).getCancelText());
        holder.topInputView.setTitleText(keyboardList.get(position).getTitle());
        holder.topInputView.setDescriptionText(keyboardList.get(position).getDescription());
        holder.topInputView.setInputHint(keyboardList.get(position).getConfirmText());
        holder.topInputView.setForgetTextVisibility(keyboardList.get(position).getDescriptionSize());
        // Events from the top input go to the host callback, and two of them also drive the
        // countdown.
        holder.topInputView.setTopInputCallback(new FunctionKeyboardTopInputView.TopInputCallback()
        {
            @Override
            public void onEyeClick(View view)
            {
                callback.onEyeIconClick(view);
            }

            @Override
            public void onInputCleared()
            {
                callback.onCancel();
            }

            @Override
            public void onForgetClick(View view)
            {
                callback.onForgetClick(view);
            }

            @Override
            public void onBackClick(View view)
            {
                callback.onBackClick(view);
            }

            @Override
            public void onCloseClick(View view)
            {
                // The close event is reported to the host as a resend request. After that the
                // countdown is stopped and the idle button text is restored.
                callback.onSendAgainClick(view);
                resetCountDown();
            }

            @Override
            public void onCountDownClick(View view)
            {
                // Starting before notifying the host shows the countdown text at once.
                // startCountDown continues from the current countDown value, not from
                // totalCountDownSec.
                startCountDown();
                callback.onTitleClick(view);
            }
        });
    }

    private void bindNumberKeyboard(ViewHolder holder, KeyboardMode mode, final int position)
    {
        // A new number view is created on each bind. The setters below act on the one of the page
        // on screen.
        holder.numberView = new BaseKeyboardNumberView(mContext);
        holder.numberView.setKeyboardMode(mode);
        //处理键盘布局的顶部外边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.baseNumberKeyboard.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                0, layoutParams.rightMargin,
                layoutParams.bottomMargin);
        holder.baseNumberKeyboard.setLayoutParams(layoutParams);
        holder.numberView.attachTo(holder.baseNumberKeyboard);
        // The finish button and the loading layout start from the bound entity's values; the
        // public setters further down change them later on the page that is on screen.
        holder.numberView.setFinishButtonEnabled(keyboardList.get(position).isVisible());
        holder.numberView.setFinishButtonText(keyboardList.get(position).getHintText().toString());
        holder.numberView.setLoadingLayoutVisible(keyboardList.get(position).getCancelSize());
        holder.numberView.setBaseKeyboardCallback(new BaseKeyboardNumberView.BaseKeyboardCallback()
        {
            @Override
            public void onTotalKeyClick(View v)
            {
                // The host turns the pressed key into the text to show, and null means the input
                // is left unchanged. The text goes to the top input of the page on screen, but the
                // format flag comes from the entity at the position this keyboard was bound to.
                String inputText=callback.getTotalText(v);
                if (functionKeyboardTopInputView !=null && inputText!=null)
                {
                    functionKeyboardTopInputView.setInputText(inputText,keyboardList.get(position).isCancelable());
                }
            }

            @Override
            public void onSureClick(View v)
            {
                callback.onFinishClick(v);
            }

            @Override
            public void onDigitKeyClick(View v)
            {
                // Same path as the full-text key, except that the host's getDigitText supplies the
                // text.
                String inputText=callback.getDigitText(v);
                if (functionKeyboardTopInputView !=null && inputText!=null)
                {
                    functionKeyboardTopInputView.setInputText(inputText,keyboardList.get(position).isCancelable());
                }
            }

            @Override
            public void onNumberKeyClick(View v)
            {
                // Same path again, with the text from getNumberText, the host method for keys that
                // include X.
                String inputText=callback.getNumberText(v);
                if (functionKeyboardTopInputView !=null && inputText!=null)
                {
                    functionKeyboardTopInputView.setInputText(inputText,keyboardList.get(position).isCancelable());
                }
            }

            @Override
            public void onCancelClick(View v)
            {
                callback.onCancel();
            }

            @Override
            public void onClearClick(View v)
            {
                // The host is told first. The input is emptied and the countdown reset only when
                // the page on screen has a top input.
                callback.onClearClick(v);
                if (functionKeyboardTopInputView !=null)
                {
                    functionKeyboardTopInputView.setInputText("",keyboardList.get(position).isCancelable());
                    resetCountDown();
                }
            }
        });
    }


    private void bindTotalKeyboard(ViewHolder holder, final int position)
    {
        // The full keyboard view is not kept in the holder, so after binding only its callback
        // refers to this page.
        BaseKeyboardTotalView baseKeyboardTotalView=new BaseKeyboardTotalView(mContext);
        baseKeyboardTotalView.attachTo(holder.baseTotalKeyboard);
        baseKeyboardTotalView.setCallback(new BaseKeyboardTotalView.KeyboardCallback()
        {
            @Override
            public void onKeyClick(String key,View view)
            {
                // Character keys ask getDigitText and delete asks getTotalText. Both results are
                // written to the top input the same way as on the number keyboard.
                String inputText=callback.getDigitText(view);
                if (functionKeyboardTopInputView !=null && inputText!=null)
                {
                    functionKeyboardTopInputView.setInputText(inputText,keyboardList.get(position).isCancelable());
                }
            }

            @Override
            public void onDeleteClick(View view)
            {
                String inputText=callback.getTotalText(view);
                if (functionKeyboardTopInputView !=null && inputText!=null)
                {
                    functionKeyboardTopInputView.setInputText(inputText,keyboardList.get(position).isCancelable());
                }
            }

            @Override
            public void onSureClick(View view)
            {
                callback.onFinishClick(view);
            }

            @Override
            public void onDeleteLongClick()
            {
                // A long press on delete is reported as a cancel, the same event the top input
                // sends when it is cleared.
                callback.onCancel();
            }
        });
    }

    /**
     * 点击事件的回调
     */
    interface AdapterCallback
    {
        /**
         * 返回
         *
         * @param view 返回键
         */
        void onBackClick(View view);

        /**
         * 点击标题响应
         *
         * @param titleView 标题
         */
        void onTitleClick(View titleView);

        /**
         * 01,02,03....键盘
         *
         * @param view 数字键
         */
        String getDigitText(View view);

        /**
         * 数字键,包含X
         *
         * @param view 数字键
         */
        String getNumberText(View view);

        /**
         * 顶部取消
         */
        void onCancel();

        /**
         * 清除点击
         */
        void onClearClick(View deletedView);

        /**
         * 一般为"完成"
         *
         * @param view 完成按钮
         */
        void onFinishClick(View view);

        /**
         * 点击“忘记”文字
         *
         * @param totalInputView 被点击的View
         */
        void onForgetClick(View totalInputView);

        /**
         * 全键盘点击事件
         *
         * @param view 全键盘键
         */
        String getTotalText(View view);

        /**
         * 点击睁闭眼
         *
         * @param view 睁闭眼
         */
        void onEyeIconClick(View view);

        /**
         * 点击重新发送
         *
         * @param view 重新发送的图标
         */
        void onSendAgainClick(View view);
    }

    /**
     * 重设倒计时
     */
    private void resetCountDown()
    {
        // With no top input on screen nothing is reset: countDown, the started flag and any
        // pending ticks stay as they are.
        if (functionKeyboardTopInputView ==null)
        {
            return;
        }
        functionKeyboardTopInputView.setCountDownText(mCountButtonText);
        mIsCountDownStart = false;
        countDown = totalCountDownSec;
        // Passing null removes every pending message and callback of this handler, which ends the
        // tick chain.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始计时
     */
    private void startCountDown()
    {
        if (functionKeyboardTopInputView == null)
        {
            return;
        }
        // Example: with countDown at 59 the label becomes "59" plus the suffix at once, and the
        // first tick arrives one second later.
        functionKeyboardTopInputView.setCountDownText(String.valueOf(countDown) + strSendAgain);
        // Clearing first means that starting again never leaves two tick chains running side by
        // side.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(HANDLE_COUNT_DOWN,1000);
        mIsCountDownStart = true;
    }

    public void setFinishButtonText(String strText)
    {
        // These setters act on the number view of the page last attached; before any page is
        // attached they do nothing.
        if (baseKeyboardView != null)
        {
            baseKeyboardView.setFinishButtonText(strText);
        }
    }

    public void setFinishButtonEnabled(boolean enabled)
    {
        if (baseKeyboardView != null)
        {
            baseKeyboardView.setFinishButtonEnabled(enabled);
        }
    }

    public void setLoadingVisible(int loadingSize)
    {
        if (baseKeyboardView != null)
        {
            baseKeyboardView.setLoadingLayoutVisible(loadingSize);
        }
    }

    public void setInputValue(String textValue, boolean isFormat)
    {
        // isFormat is passed straight through. The key handlers pass the entity's isCancelable in
        // the same place.
        if (functionKeyboardTopInputView !=null && textValue!=null)
        {
            functionKeyboardTopInputView.setInputText(textValue,isFormat);
        }
    }

    /**
     * 判断是否是基础键盘
     *
     * @param mode 键盘模式
     * @return 布尔值, 是返回true不是返回false
     */
    private boolean isBaseKeyboardMode(KeyboardMode mode)
    {
        boolean isBaseKeyboardMode = false;
        // Linear scan over the six listed modes; comparing by identity is enough for enum
        // constants.
        for (KeyboardMode aBaseKeyboardMode : baseKeyboardMode)
        {
            if (aBaseKeyboardMode == mode)
            {
                isBaseKeyboardMode = true;
                break;
            }
        }
        return isBaseKeyboardMode;
    }

    /**
     * 首次显示时按设置开始或重设倒计时
     */
    private void initCountDown()
    {
        // Runs only once per adapter, because the flag is cleared after the first page with a top
        // input is attached, whichever branch ran. With autoCountDown the countdown starts unless
        // it is already running; without it the idle button text is set and the count restored.
        if (isFirstCountDown)
        {
            if (autoCountDown)
            {
                if (!mIsCountDownStart)
                {
                    startCountDown();
                }
            }
            else
            {
                resetCountDown();
            }
            isFirstCountDown = false;
        }
    }

    /**
     * Created in the constructor. Pending ticks are removed only by resetCountDown and
     * startCountDown.
     */
    public CountDownHandler mHandler;

    /**
     * 弱引用持有Adapter的倒计时handler
     */
    private static class CountDownHandler extends Handler
    {
        /**
         * The weak reference keeps queued tick messages from keeping the adapter alive. Once the
         * adapter is collected, a tick finds null and the chain stops.
         */
        public WeakReference<KeyboardAdapter> adapterRef;

        public CountDownHandler(KeyboardAdapter adapter)
        {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLE_COUNT_DOWN:
                    KeyboardAdapter adapter = adapterRef.get();
                    if (adapter==null)
                    {
                        break;
                    }
                    // A tick only decrements while countDown is above 1, so the label runs from
                    // the starting value down to 1, and the next tick shows the resend text
                    // instead. With the default 59: "59" at start, "58" after one second, "1"
                    // after 58 seconds, resend text after 59 seconds. A page on screen without a top
                    // input shows none of them.
                    if (adapter.countDown>1)
                    {
                        adapter.countDown--;
                        if (adapter.functionKeyboardTopInputView != null)
                        {
                            adapter.functionKeyboardTopInputView.setCountDownText(String.valueOf(adapter.countDown)+adapter.strSendAgain);
                        }
                        // 循环定时
                        sendEmptyMessageDelayed(HANDLE_COUNT_DOWN,1000);
                    }else{
                        // 停止计时
                        if (adapter.functionKeyboardTopInputView != null)
                        {
                            // The finished label uses a third string, not the mCountButtonText
                            // that resetCountDown shows.
                            adapter.functionKeyboardTopInputView.setCountDownText(adapter.mContext.getResources().getString(R.string.security_resend));
                        }
                        adapter.mIsCountDownStart = false;
                        // Restoring the full count means the next start begins from
                        // totalCountDownSec again.
                        adapter.countDown = adapter.totalCountDownSec;
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Holds one page's containers, looked up once when the holder is created. topInputView and
     * numberView are replaced on each bind instead of being found in the layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout keyboardContainer;
        public LinearLayout mTopInputLayout;
        public LinearLayout mBottomKeyboardLayout;
        public LinearLayout baseNumberKeyboard;
        public LinearLayout baseTotalKeyboard;
        public FunctionKeyboardTopInputView topInputView;
        public BaseKeyboardNumberView numberView;

        private ViewHolder(View itemView)
        {
            super(itemView);
            keyboardContainer = (LinearLayout) itemView.findViewById(R.id.keyboard_container);
            mTopInputLayout = (LinearLayout) itemView.findViewById(R.id.general_keyboard_top_layout);
            mBottomKeyboardLayout = (LinearLayout) itemView.findViewById(R.id.general_keyboard_layout);
            baseNumberKeyboard = (LinearLayout) itemView.findViewById(R.id.base_number_keyboard);
            baseTotalKeyboard = (LinearLayout) itemView.findViewById(R.id.base_total_keyboard);
        }
    }

}
