/*
 * Builds a keyboard whose top row is a single handwriting canvas and whose second row holds eight
 * keys: keyboard switch, punctuation, space, backspace and return. init sets the row sizes and
 * weights, then creates, configures and adds the child views; onLayout relies on the order they
 * are added. When the handwriting view saves an image, callBack records its path and posts a
 * message. The handler uploads the image and, on a JSON array reply, refills mongolWordList from
 * each element's "wz" field. It then passes that list to the ImeContainer if one is set.
 */
package net.prirelio.mongollibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.utils.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandwriteKeyboard extends Keyboard implements HandWriteView.HandWriteViewCallback {

    /**
     * Returned by getDisplayName when mDisplayName is null.
     */
    private static final String DEFAULT_DISPLAY_NAME = "\u182d\u1820\u1837\u202f\u1822\u1836\u1821\u1837 \u182a\u1822\u1834\u1822\u182c\u1826";
    /**
     * Shown under the space key, and in its popup candidate, when a candidates view exists.
     */
    private static final String KEY_SPACE_SUB_DISPLAY = "\u1836\u180b\u1822\u202f\u1833\u1824\u202f\u1824\u1828";
    /**
     * Endpoint the handler posts each saved handwriting image to.
     */
    private static final String API_URL = "https://recognizer.example/p1/index";
    private static final String NEWLINE = "\n";
    /**
     * Converted to pixels with the screen density in getDefaultHeight.
     */
    private static final int DEFAULT_HEIGHT_DP = 320;

    protected KeyKeyboardChooser mKeyKeyboard;
    protected KeyText mKeyExclamation;
    protected KeyText mKeyComma;
    protected KeyText mKeySpace;
    protected KeyText mKeyPeriod;
    protected KeyText mKeyQuestion;
    protected KeyBackspace mKeyBackspace;
    protected KeyImage mKeyReturn;
    /**
     * A Handler made with no Looper argument runs on the thread that built the keyboard, so
     * callBack, called on the render thread, hands the upload and the Toast over to that thread.
     */
    private LocalHandler handler = new LocalHandler();
    /**
     * Cleared and refilled on each successful reply; getCandidatesForA and getMongolWordList read
     * it, and setMongolWordList swaps it.
     */
    private List<String> mongolWordList = new ArrayList<>();
    private ImeContainer imeContainer = null;
    /**
     * Written by callBack just before it posts a message, then read by the handler when it builds
     * the request.
     */
    private String imagePath = null;

    public HandwriteKeyboard(Context context) {
        super(context);
        init(context);
    }

    public HandwriteKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HandwriteKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // Two rows, 1 and 8 children: nine in all, one weight each. Second-row weights sum to 1.0,
        // e.g. space gets 0.2 of the width.
        mNumberOfKeysInRow = new int[]{1, 8};
        mKeyWeights = new float[]{
                1f, 0.15f, 0.1f, 0.1f, 0.2f, 0.1f, 0.1f, 0.125f, 0.125f};
        // Keys must exist before the setters below touch them, and addKeysToKeyboard fixes the
        // child order that matches mKeyWeights.
        instantiateKeys(context);
        setKeyValues();
        setNonChangingKeyValues();
        setKeyImages();
        dontRotatePrimaryText();
        setListeners();
        addKeysToKeyboard();
        applyThemeToKeys();
    }




    private void instantiateKeys(Context context) {
        mKeyKeyboard = new KeyKeyboardChooser(context);
        mKeyExclamation = new KeyText(context);
        mKeyComma = new KeyText(context);
        mKeySpace = new KeyText(context);
        mKeyPeriod = new KeyText(context);
        mKeyQuestion = new KeyText(context);
        mKeyBackspace = new KeyBackspace(context);
        mKeyReturn = new KeyImage(context);
    }

    private void setKeyValues() {
        mKeyBackspace.setImage(getBackspaceImage(), getPrimaryTextColor());
        mKeySpace.setText(" ");
        mKeyKeyboard.setImage(getKeyboardImage(), getPrimaryTextColor());
        mKeyKeyboard.setSubText("");
    }

    private void setNonChangingKeyValues() {
        mKeyExclamation.setText('\ufe15');
        mKeyExclamation.setSwipeUpText('\u203c');
        mKeyComma.setText('\u1802');
        mKeySpace.setText(" ");
        mKeySpace.setSwipeUpText('\u202f');
        // The space sub-text is shown only when a candidates view exists.
        if (hasCandidatesView()) {
            mKeySpace.setSubText(KEY_SPACE_SUB_DISPLAY);
        }
        mKeyPeriod.setText('\u1803');
        mKeyQuestion.setText('\ufe16');
        mKeyQuestion.setSwipeUpText('\u2047');
        mKeyReturn.setText(NEWLINE);
    }

    private void setKeyImages() {
        mKeyBackspace.setImage(getBackspaceImage(), getPrimaryTextColor());
        mKeyKeyboard.setImage(getKeyboardImage(), getPrimaryTextColor());
        mKeyReturn.setImage(getReturnImage(), getPrimaryTextColor());
    }

    private void dontRotatePrimaryText() {
        // no key on this keyboard needs unrotated text
    }

    private void setListeners() {
        mKeyKeyboard.setKeyListener(this);
        mKeyExclamation.setKeyListener(this);
        mKeyComma.setKeyListener(this);
        mKeySpace.setKeyListener(this);
        mKeyPeriod.setKeyListener(this);
        mKeyQuestion.setKeyListener(this);
        mKeyBackspace.setKeyListener(this);
        mKeyReturn.setKeyListener(this);
    }

    private void addKeysToKeyboard() {
        // Added first so it is child 0, takes weight 1 and fills the whole top row; the keyboard
        // registers itself to receive saved image paths.
        HandWriteView hand = new HandWriteView(getContext());
        hand.addCallback(this);
        addView(hand);
        addView(mKeyKeyboard);
        addView(mKeyExclamation);
        addView(mKeyComma);
        addView(mKeySpace);
        addView(mKeyPeriod);
        addView(mKeyQuestion);
        addView(mKeyBackspace);
        addView(mKeyReturn);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int rowCount = mNumberOfKeysInRow.length;

        // the usable size (excludes padding)
        final int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // the left and top positioning offsets. Will be incremented below as we go.
        float x = getPaddingLeft();
        float y = getPaddingTop();

        // for each row
        for (int currentRowIndex = 0, keyIndex = 0; currentRowIndex < rowCount; currentRowIndex++) {

            // the number of keys in each row can vary (e.g. top row with 10 keys, middle row with 9, etc.)
            final int numberOfKeysInCurrentRow = mNumberOfKeysInRow[currentRowIndex];
            // Children are read by one running index, so child i always takes mKeyWeights[i];
            // adding views in another order would size the wrong keys.
            final int keyIndexOfNextRow = keyIndex + numberOfKeysInCurrentRow;

            // set the left offset
            if (mInsetWeightInRow != null) {
                // mInsetWeightInRow may be null, in which case every row starts at the left
                // padding.
                x += availableWidth * mInsetWeightInRow[currentRowIndex];
            }

            for (int currentKeyIndex = keyIndex; currentKeyIndex < keyIndexOfNextRow; currentKeyIndex++) {

                View child = getChildAt(currentKeyIndex);

                // The keys have different widths (e.g. big space bar). The widths are given as proportions.
                float widthAsProportion = mKeyWeights[currentKeyIndex];
                float keyWidth = availableWidth * widthAsProportion;

                float keyHeight;

                // Row 0 gets three quarters of the usable height and every other row one quarter:
                // with 800 pixels the canvas is 600 tall and the keys 200.
                if (currentRowIndex == 0) {
                    keyHeight = (float) ((float) availableHeight * 3) / 4;
                } else {
                    keyHeight = (float) ((float) availableHeight) / 4;
                }


                int widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) keyWidth, MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) keyHeight, MeasureSpec.EXACTLY);
                // Measured with EXACTLY specs so each child takes exactly the computed cell;
                // fractions are cut off by the int casts.
                child.measure(widthMeasureSpec, heightMeasureSpec);

                // layout (x1, y1, x2, y2)
                child.layout((int) x, (int) y, (int) (x + keyWidth), (int) (y + keyHeight));

                // update the x offset for the next key
                x += keyWidth;
            }

            // reset the x offset for the next row
            x = getPaddingLeft();

            // update the y offset for the next row
            if (currentRowIndex == 0) {
                // Must match the heights used above, so the next row starts right under this one;
                // for 800 pixels the second row starts 600 below the top padding.
                y += (float) ((float) availableHeight * 3) / 4;
            } else {
                y += (float) ((float) availableHeight) / 4;
            }
            // set the index to the next row
            keyIndex = keyIndexOfNextRow;
        }
    }

    @Override
    public List<PopupKeyCandidate> getPopupCandidates(Key key) {

        // Only the keyboard, exclamation, space and question keys have popups; every other key
        // returns null.
        if (key == mKeyKeyboard) {
            return getCandidatesForKeyboardKey();
        } else if (key == mKeyKeyboard) {
            return getCandidatesForKeyboardKey();
        } else if (key == mKeyExclamation) {
            return getCandidatesForExclamation();
        } else if (key == mKeySpace) {
            return getCandidatesForSpace();
        } else if (key == mKeyQuestion) {
            return getCandidatesForQuestion();
        } else {
            return null;
        }
    }

    /**
     * Builds one popup candidate for each recognized word, in reply order.
     */
    private List<PopupKeyCandidate> getCandidatesForA() {
        List<PopupKeyCandidate> list = new ArrayList<>();
        for (int i = 0; i < mongolWordList.size(); i++) {
            String s = mongolWordList.get(i);
            list.add(new PopupKeyCandidate(s));
        }
        return list;
    }

    private List<PopupKeyCandidate> getCandidatesForExclamation() {
        List<PopupKeyCandidate> list = new ArrayList<>();
        list.add(new PopupKeyCandidate('\u203c'));
        return list;
    }

    private List<PopupKeyCandidate> getCandidatesForSpace() {
        List<PopupKeyCandidate> list = new ArrayList<>();
        // Both choices offer the narrow no-break space with the space sub-text; without a
        // candidates view a third argument, a plain space, is passed as well.
        PopupKeyCandidate col = hasCandidatesView() ?
                new PopupKeyCandidate("\u202f", KEY_SPACE_SUB_DISPLAY) :
                new PopupKeyCandidate("\u202f", KEY_SPACE_SUB_DISPLAY, " ");
        list.add(col);
        return list;
    }

    private List<PopupKeyCandidate> getCandidatesForQuestion() {
        List<PopupKeyCandidate> list = new ArrayList<>();
        list.add(new PopupKeyCandidate('\u2047'));
        return list;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName == null ? DEFAULT_DISPLAY_NAME : mDisplayName;
    }

    @Override
    public void onKeyboardKeyClick() {
        requestNewKeyboard();
    }

    @Override
    public int getDefaultHeight() {
        float density = getResources().getDisplayMetrics().density;
        // For example, a density of 2.0 gives 640 pixels and 3.0 gives 960.
        return (int) (DEFAULT_HEIGHT_DP * density);
    }

    @Override
    public void callBack(String imagePath) {
        try {
            Log.e("asdf", "asdf:: " + imagePath);
            // Null or empty paths are ignored; the path is stored before the message is sent so
            // the handler reads it.
            if (imagePath != null && !"".equals(imagePath)) {
                this.imagePath = imagePath;
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new client and request are made for every saved image.
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams rp = new RequestParams();
            // The image file is sent as the string form that ImageUtils.bitmapToString makes of
            // it, under parameter "m".
            rp.put("m", ImageUtils.bitmapToString(imagePath));
            rp.put("appkey", "YOUR_APP_KEY");

            client.post(API_URL, rp, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        // An empty or null reply shows a Toast and keeps the previous words, which
                        // are still passed to the container below.
                        if (response != null && response.length() > 0) {
                            // Clearing first means the list holds only this reply's words; a
                            // JSONException partway through leaves it partly filled and skips
                            // setCandidates.
                            mongolWordList.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject o = response.getJSONObject(i);
                                String wz = o.getString("wz");
                                mongolWordList.add(wz);
                            }
                        } else {
                            Toast.makeText(getContext(), "服务器返回空！", Toast.LENGTH_SHORT).show();
                        }
                        if (imeContainer != null) {
                            imeContainer.setCandidates(mongolWordList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                }


            });
        }
    }

    public List<String> getMongolWordList() {
        // Returns the live list that the handler clears and refills, not a copy.
        return mongolWordList;
    }

    public void setImeContainer(ImeContainer imeContainer) {
        // Until this is set, recognized words are stored but not shown as candidates.
        this.imeContainer = imeContainer;
    }

    public void setMongolWordList(List<String> mongolWordList) {
        // Replaces the list reference; later replies clear and fill the list passed here.
        this.mongolWordList = mongolWordList;
    }
}
