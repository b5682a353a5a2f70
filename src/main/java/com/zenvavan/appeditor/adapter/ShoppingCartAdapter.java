/*
 * Binds shopping cart items to list rows, each with a thumbnail, a name, quantity, size and style
 * spinners, a row price and a delete button, and keeps the activity's total price label up to
 * date. The hosting Context must be a ShoppingCart activity, because the constructor, the price
 * handler and deletion all cast it to call setTextTotalPrice. A quantity change flows from a touch
 * listener that records the row index, to a selection listener that starts a GetPriceThread, to
 * mHandler, which updates the item, saves the quantity through DB and refreshes the total and the
 * list. Size and style choices are written straight to the database using the same
 * touch-then-select pattern. Deletion asks for confirmation, then removes the item from the
 * database and from the list.
 */
package com.zenvavan.appeditor.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.bean.ShoppingCartBean;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.setting.OrderConfig;
import com.zenvavan.appeditor.util.PriceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The list field holds the caller's own list, not a copy, and this adapter changes it in place
 * when an item is deleted or a price result arrives.
 */
public class ShoppingCartAdapter extends BaseAdapter {

    protected static final int GET_PRICE_SUCCESS = 1;
    protected static final int GET_PRICE_FAIL = 2;
    public ArrayList<ShoppingCartBean> list;
    private Context mContext;
    /**
     * Row index recorded by a touch on a quantity spinner. Null means no user-started quantity
     * change is pending, and mHandler sets it back to null after each price result.
     */
    private Integer spinnerQuantityPos = null;
    private ArrayAdapter<String> quantityAdapter;
    private ArrayAdapter<String> adapter2;
    /**
     * Row index recorded by a touch on a size or style spinner. Each size or style write clears
     * it, so one touch allows one database write.
     */
    private Integer spinnerPos = null;
    /**
     * Only the removal inside remove() is done under this lock; notification happens after the
     * lock is released.
     */
    private final Object mLock = new Object();
    /**
     * Starts true, and notifyDataSetChanged sets it true again. The refreshes after a deletion and
     * after a price result check it first.
     */
    private boolean mNotifyOnChange = true;
    /**
     * Holds the strings "1" to "60" in order, so a quantity's index is the quantity minus one; a
     * quantity of 3 sits at index 2.
     */
    private ArrayList<String> quaList = new ArrayList<String>();

    private String storeType = null;
    private String profileType = null;
    private String payType = null;

    protected LayoutInflater mInflater;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    private ImageLoadingListener animateFirstListener = null;
    private DB mDbHelper = null;

    /**
     * Fades an image in over 500 ms only the first time its URI loads with a bitmap. The URI list
     * is static, so it is shared by every adapter instance for the life of the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Wrapped with Collections.synchronizedList, so each contains or add call is synchronized
         * on its own.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches a row's child views and is stored as the row view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView iv;
        public LinearLayout llItemSize;
        public LinearLayout llItemStyle = null;
        public TextView textItemTitle;
        public Spinner spinnerQuantity;
        public Spinner spinnerSize;
        public Spinner spinnerStyle;
        public TextView textPrice;
        public ImageButton btnShoppingCartDelete;
        public View viewScItemLine;
    }

    /**
     * Sets up the singleton image loader with placeholders for the loading, empty and failed
     * states and with memory and disk caching turned off. It also builds one quantity adapter that
     * every row shares, then shows the starting total from getTotalPrice.
     */
    public ShoppingCartAdapter(Context context, ArrayList<ShoppingCartBean> list, String profileType, String storeType, String payType, DB db) {
        mContext = context;
        this.list = list;
        this.profileType = profileType;
        this.storeType = storeType;
        this.payType = payType;
        this.mDbHelper = db;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_img)
                .showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.animateFirstListener = new AnimateFirstDisplayListener();

        // A stored quantity outside 1 to 60 has no entry here, so the quaList.indexOf lookup in
        // getView returns -1 for it.
        for (int i = 1; i <= 60; i++) {
            quaList.add(String.valueOf(i));
        }

        quantityAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, quaList);
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((ShoppingCart) mContext).setTextTotalPrice(getTotalPrice(this.list));
    }

    @Override
    public int getCount() {
        // One row per cart item; the count follows the shared list directly, so removals made
        // through remove() are reflected after the refresh.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every refresh sets mNotifyOnChange back to true after the base class notifies the list's
     * observers.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    /**
     * A position outside the list makes ArrayList.remove throw. The list is refreshed only after
     * the lock has been released.
     */
    public void remove(int position) {
        synchronized (mLock) {
            if (list != null) {
                list.remove(position);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ShoppingCartBean mShoppingCartBean = list.get(position);

        // Listeners and the style adapter are attached only when a row is first inflated. They
        // find their row through the view tags that are refreshed on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shopping_cart, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
            viewHolder.textItemTitle = (TextView) convertView.findViewById(R.id.text_item_title);
            viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.spinnerQuantity = (Spinner) convertView.findViewById(R.id.spinner_quantity);
            viewHolder.spinnerQuantity.setAdapter(quantityAdapter);
            viewHolder.spinnerQuantity.setOnTouchListener(spinnerQuantityTouch);
            viewHolder.spinnerQuantity.setOnItemSelectedListener(quantitySelect);

            viewHolder.llItemSize = (LinearLayout) convertView.findViewById(R.id.ll_item_size);
            viewHolder.spinnerSize = (Spinner) convertView.findViewById(R.id.spinner_size);

            viewHolder.spinnerSize.setOnTouchListener(spinnerSizeTouch);
            viewHolder.spinnerSize.setOnItemSelectedListener(sizeSelect);


            viewHolder.llItemStyle = (LinearLayout) convertView.findViewById(R.id.ll_item_style);
            viewHolder.spinnerStyle = (Spinner) convertView.findViewById(R.id.spinner_style);
            // The style choices are the same for every row, so this adapter is built once per
            // inflated row. The size adapter is rebuilt on each bind because its choices depend on
            // the product class.
            ArrayAdapter<String> styleAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, OrderConfig.OPTION_TSHIRT_STYLE_VALUE);
            styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.spinnerStyle.setAdapter(styleAdapter);
            viewHolder.spinnerStyle.setOnTouchListener(spinnerSizeTouch);
            viewHolder.spinnerStyle.setOnItemSelectedListener(styleSelect);


            viewHolder.btnShoppingCartDelete = (ImageButton) convertView.findViewById(R.id.btn_shopping_cart_delete);

            viewHolder.viewScItemLine = convertView.findViewById(R.id.view_sc_item_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //logo
        if (viewHolder.iv != null) {
            if (mShoppingCartBean.getThuImgUrl() != null) {
                this.imageLoader.displayImage("file://" + mShoppingCartBean.getThuImgUrl(), viewHolder.iv, options, animateFirstListener);
            }
        }

        //商品名稱
        if (viewHolder.textItemTitle != null) {
            if (mShoppingCartBean.getName() != null) {
                viewHolder.textItemTitle.setText(mShoppingCartBean.getName());
            }
        }

        //數量
        if (viewHolder.spinnerQuantity != null) {
            // The tag is set on every bind, before setSelection, so a selection event fired during
            // binding compares against this row's index.
            viewHolder.spinnerQuantity.setTag(position);
            if (mShoppingCartBean.getQuantity() != null) {
                // Selects the spinner entry for the stored quantity, for example index 2 for a
                // quantity of 3. The listener ignores this selection unless a touch has recorded
                // this row.
                viewHolder.spinnerQuantity.setSelection(quaList.indexOf(String.valueOf(mShoppingCartBean.getQuantity())));
            }
        }

        //尺寸
        if (viewHolder.spinnerSize != null) {
            viewHolder.spinnerSize.setTag(position);
            // The size list follows the product class of the row being bound. An unknown class
            // gets no size adapter and leaves the selection unchanged.
            String[] optionValueArray = {};
            if (mShoppingCartBean.getProductClassId().equals("TSHIRT_BV")) {
                optionValueArray = OrderConfig.OPTION_TSHIRT_SIZE_VALUE_TSHIRT_BV;
            } else if (mShoppingCartBean.getProductClassId().equals("TSHIRT_DV")) {
                optionValueArray = OrderConfig.OPTION_TSHIRT_SIZE_VALUE_TSHIRT_DV;
            } else if (mShoppingCartBean.getProductClassId().equals("TSHIRT_HV")) {
                optionValueArray = OrderConfig.OPTION_TSHIRT_SIZE_VALUE_TSHIRT_HV;
            } else if (mShoppingCartBean.getProductClassId().equals("TSHIRT_IV")) {
                optionValueArray = OrderConfig.OPTION_TSHIRT_SIZE_VALUE_TSHIRT_IV;
            }
            if (optionValueArray.length > 0) {
                ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, optionValueArray);
                sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                viewHolder.spinnerSize.setAdapter(sizeAdapter);
            }
            // Only items whose main class is "tshirt" show the size row. For these, the stored
            // options for the item's pid are read, and the first option whose Key matches the size
            // key that sizeSelect writes sets the spinner selection.
            if (mShoppingCartBean.getMainClassId().equals("tshirt")) {
                viewHolder.llItemSize.setVisibility(View.VISIBLE);
                Cursor mCursor = mDbHelper.getOptions(mShoppingCartBean.getPid());
                while (mCursor.moveToNext()) {
                    if (mCursor.getString(mCursor.getColumnIndex("Key")).equals("尺寸")) {

                        // The adapter's own array, so the index found matches its positions.
                        for (int i = 0; i < optionValueArray.length; i++) {
                            if (mCursor.getString(mCursor.getColumnIndex("Value")).equals(optionValueArray[i])) {
                                viewHolder.spinnerSize.setSelection(i);
                                break;
                            }
                        }

                        // Stops reading once the size option is found, so any later option rows
                        // are not examined.
                        break;
                    }
                }
                // The cursor is closed on the tshirt path after every bind.
                mCursor.close();
            } else {
                viewHolder.llItemSize.setVisibility(View.GONE);
            }
        }

        //款式
        if (viewHolder.spinnerStyle != null) {
            viewHolder.spinnerStyle.setTag(position);
            // The style row is shown only for tshirt items of product class TSHIRT_IV; all other
            // rows hide it.
            if (mShoppingCartBean.getMainClassId().equals("tshirt") && mShoppingCartBean.getProductClassId().equals("TSHIRT_IV")) {
                viewHolder.llItemStyle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llItemStyle.setVisibility(View.GONE);
            }
        }

        //價錢
        if (viewHolder.textPrice != null) {
            // A price of 0 marks an unknown price, and then this row's price text is not set.
            if (mShoppingCartBean.getPrice() != 0) {
                // The quantity comes from the spinner selection that was just set from the item a
                // few lines above.
                Integer quantity = Integer.parseInt(viewHolder.spinnerQuantity.getSelectedItem().toString());
                if(quantity != null){
                    // The row total uses the quantity currently selected in the spinner and the
                    // same two-decimal rounding as getTotalPrice. For example, 12.5 × 3 is shown
                    // as "¥ 37.5".
                    viewHolder.textPrice.setText("¥ " + String.valueOf((Double.parseDouble(new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(mShoppingCartBean.getPrice() * quantity)))));
                }
            }
        }

        //刪除鈕
        if (viewHolder.btnShoppingCartDelete != null) {
            // The delete button carries the row position; the dialog's confirm action reads it
            // when it is tapped.
            viewHolder.btnShoppingCartDelete.setTag(position);
            viewHolder.btnShoppingCartDelete.setOnClickListener(btnShoppingCartDeleteClick);
        }

		/*底線*/
        if (viewHolder.viewScItemLine != null) {
            // The divider is hidden on the last row only, and the visibility is reset on every
            // bind because row views are recycled.
            if (position == list.size() - 1) {
                viewHolder.viewScItemLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewScItemLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * The row index is recorded only when the user lifts a finger on the spinner. The
     * item-selected listener ignores selections while this is null, and those of any other row's
     * spinner, so setSelection calls made while binding rows do not start a price lookup.
     */
    private View.OnTouchListener spinnerQuantityTouch = new Spinner.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP records the row, so a touch that has only begun does not yet allow a
            // lookup.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setSpinnerQuantityPosition(Integer.parseInt(v.getTag().toString()));
            }
            // Returning false leaves the event to the Spinner, so it still opens its dropdown.
            return false;
        }
    };

    /**
     * Set by the quantity touch listener and cleared by mHandler once a price result has been
     * handled.
     */
    public void setSpinnerQuantityPosition(Integer pos) {
        spinnerQuantityPos = pos;
    }

    public Integer getSpinnerQuantityPosition() {
        return spinnerQuantityPos;
    }

    /**
     * A price lookup starts only after a touch has recorded a row, and only for a selection on
     * that row's own spinner. The row index stays set until the price result is handled, so later
     * selections on it made before that also start lookups.
     */
    private AdapterView.OnItemSelectedListener quantitySelect = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
            // Both sides are Integer values: the tag is the boxed row position. Touching row 2
            // records 2, so only the spinner tagged 2 gets past this check.
            if (getSpinnerQuantityPosition() != null && getSpinnerQuantityPosition().equals(adapterView.getTag())) {
                Log.d("debug", "q pos:    " + getSpinnerQuantityPosition());
                Log.d("debug", "q:        " + adapterView.getItemAtPosition(position).toString());

                // The product id and sd for the lookup come from the item at the recorded row.
                String productId = list.get(getSpinnerQuantityPosition()).getProductId();
                String sd = list.get(getSpinnerQuantityPosition()).getSd();

                Log.d("debug", "card key: " + productId);
                Log.d("debug", "sd:       " + sd);

                // The item object itself is passed along, so mHandler can find it again even if
                // rows shift while the price is being fetched.
                new GetPriceThread(mContext, profileType, storeType, payType, productId, sd, adapterView.getItemAtPosition(position).toString(), list.get(getSpinnerQuantityPosition())).start();
            }
        }


        @Override
        public void onNothingSelected(AdapterView arg0) {
        }
    };


    /**
     * This listener is shared by the size and style spinners, so both record into the same
     * spinnerPos field. A touch on either spinner arms the next selection on a spinner of that
     * row.
     */
    private View.OnTouchListener spinnerSizeTouch = new Spinner.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setSpinnerPosition(Integer.parseInt(v.getTag().toString()));
            }
            return false;
        }
    };

    /**
     * Set by spinnerSizeTouch for either the size or the style spinner, and cleared after each
     * option write.
     */
    public void setSpinnerPosition(Integer pos) {
        spinnerPos = pos;
    }

    public Integer getSpinnerPosition() {
        return spinnerPos;
    }

    private AdapterView.OnItemSelectedListener sizeSelect = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
            // Same check as for quantity: a selection is written only for the touched row, and
            // only once, because the field is cleared straight after the write.
            if (getSpinnerPosition() != null && getSpinnerPosition().equals(adapterView.getTag())) {
                Log.d("debug", "size pos:    " + getSpinnerPosition());
                Log.d("debug", "size:        " + adapterView.getItemAtPosition(position).toString());

                ShoppingCartBean mShoppingCartBean = list.get(getSpinnerPosition());
                // The chosen size text is saved under the size key for this item's pid. getView
                // reads that same key back to restore the selection.
                mDbHelper.updateOptions(mShoppingCartBean.getPid(), "尺寸", adapterView.getItemAtPosition(position).toString());

                setSpinnerPosition(null);
            }
        }


        @Override
        public void onNothingSelected(AdapterView arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener styleSelect = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
            if (getSpinnerPosition() != null && getSpinnerPosition().equals(adapterView.getTag())) {
                Log.d("debug", "style pos:    " + getSpinnerPosition());
                Log.d("debug", "style:        " + adapterView.getItemAtPosition(position).toString());

                ShoppingCartBean mShoppingCartBean = list.get(getSpinnerPosition());
                // The style is saved the same way as the size, under its own key.
                mDbHelper.updateOptions(mShoppingCartBean.getPid(), "样式", adapterView.getItemAtPosition(position).toString());

                setSpinnerPosition(null);
            }
        }


        @Override
        public void onNothingSelected(AdapterView arg0) {
        }
    };

    /**
     * Runs PriceUtil.getUnitPrice away from the calling thread and posts the result to mHandler.
     * Handler's no-argument constructor binds it to the Looper of the thread that created the
     * adapter.
     */
    private class GetPriceThread extends Thread {

        /**
         * The request values are copied when the thread is constructed, so later changes to the
         * adapter's fields do not affect a lookup that is already running.
         */
        private Context mContext = null;
        private String profileType = null;
        private String storeType = null;
        private String payType = null;
        private String productId = null;
        private String sd = null;
        private String quantity = null;
        private ShoppingCartBean mShoppingCartBean = null;

        public GetPriceThread(Context context, String profileType, String storeType, String payType, String productId, String sd, String quantity, ShoppingCartBean bean) {
            this.mContext = context;
            this.storeType = storeType;
            this.profileType = profileType;
            this.payType = payType;
            this.productId = productId;
            this.sd = sd;
            this.quantity = quantity;
            this.mShoppingCartBean = bean;
        }

        @Override
        public void run() {
            // The result is a unit price. mHandler stores it as the item's price, and the row and
            // total prices multiply it by the quantity.
            double price = PriceUtil.getUnitPrice(mContext, profileType, storeType, payType, productId, quantity, sd);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putDouble("price", price);
            // The quantity travels as the spinner's string and is parsed back into an integer in
            // mHandler.
            b.putString("quantity", quantity);
            msg.setData(b);
            // The message carries the item object itself, not a row index.
            msg.obj = mShoppingCartBean;
            mHandler.sendMessage(msg);

            super.run();
        }
    }

    /**
     * This updates the row's price and quantity, saves the quantity to the database, and then
     * refreshes the total and the list. The row is the item the thread was started for, found
     * where it now stands; one deleted in the meantime is left alone.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            double price = msg.getData().getDouble("price");
            String quantity = msg.getData().getString("quantity");

            ShoppingCartBean mShoppingCartBean = (ShoppingCartBean) msg.obj;
            int pos = list.indexOf(mShoppingCartBean);
            if (pos < 0) {
                // The recorded row is cleared even when the item is gone, so the next quantity
                // change needs a new touch.
                setSpinnerQuantityPosition(null);
                return;
            }
            mShoppingCartBean.setPrice(price);
            mShoppingCartBean.setQuantity(Integer.parseInt(quantity));
            list.set(pos, mShoppingCartBean);

            // The new quantity is saved under the item's pid; the unit price is stored only on the
            // in-memory item.
            mDbHelper.updateShoppingCartQuantity(mShoppingCartBean.getPid(), mShoppingCartBean.getQuantity());

            setSpinnerQuantityPosition(null);

            ((ShoppingCart) mContext).setTextTotalPrice(getTotalPrice(list));

            if (mNotifyOnChange)
                notifyDataSetChanged();
        }
    };

    /**
     * Returns null as soon as any item has a price of 0 or no quantity, so the total is shown only
     * when every price is known. An empty list gives "0.0". Each line is rounded to two decimals
     * before it is added, and so is the sum. For example, 2.333 × 3 = 6.999 is formatted as
     * "7.00" and added as 7.0.
     */
    private String getTotalPrice(ArrayList<ShoppingCartBean> mlist) {
        // Stays null unless every item has a known price and a quantity.
        String s = null;
        double totalPrice = 0;
        double itemPrice = 0;

        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).getPrice() == 0 || mlist.get(i).getQuantity() == null) {
                return s;
            }
            // The Locale.US symbols make the formatter always use a dot as the decimal separator,
            // so Double.parseDouble can read the text on any device locale. The pattern writes 0.5
            // as ".50", which parses to 0.5.
            itemPrice = Double.parseDouble(new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(mlist.get(i).getPrice() * mlist.get(i).getQuantity()));
            totalPrice += itemPrice;
        }

        Log.d("debug", "totalPrice: " + totalPrice);
        // String.valueOf on the parsed double drops trailing zeros, so a total of 37.50 becomes
        // "37.5".
        s = String.valueOf(Double.parseDouble(new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(totalPrice)));

        return s;
    }

    /**
     * Created only by showProgressDialog and cleared only by hideProgressDialog.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * The dialog cannot be dismissed with the back button. Only its confirm button deletes the
     * row, and the row position is read from the tapped button's tag at that moment.
     */
    private View.OnClickListener btnShoppingCartDeleteClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            AlertDialog dlg = new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.remind)).setMessage(mContext.getString(R.string.shoppingcart_str2))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            removeShoppingCartList(Integer.parseInt(v.getTag().toString()));

                            if (mNotifyOnChange) {
                                notifyDataSetChanged();
                            }
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            dlg.show();
        }
    };

    /**
     * The database row is deleted first, using the pid of the item at pos. After remove(pos), that
     * index would point to the next item. The total is then recalculated from the shortened list.
     */
    private void removeShoppingCartList(Integer pos) {
        mDbHelper.deleteShoppingCartFromId(list.get(pos).getPid());
        remove(pos);
        ((ShoppingCart) mContext).setTextTotalPrice(getTotalPrice(list));
    }

    /**
     * Setting the field to null after dismissing lets the next showProgressDialog call create a
     * new dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A dialog is created only when none is showing, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (null == mProgressDialog)
            mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.wait));
    }

}
