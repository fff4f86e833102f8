/*
 * Lists dated groups of phone pictures, one row per group, each with a date label and a grid whose
 * own adapter sends selection changes back to this class's handler. A tap on a grid cell becomes
 * an index across all groups and goes to the caller's handler as LOOK_ALL_PICTURE. Selection
 * messages (CHOICE_PICTURE) are checked against the paths already chosen and the earlier choice
 * count. The result goes to the caller's handler with a code in what and the picture path in obj.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.GrallerySortByDateMode;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomGridView;

import java.util.List;

public class GralleryByDateAdapter extends BaseAdapter{
    protected final LayoutInflater inflater;
    List<GrallerySortByDateMode> modeslist;
    protected Handler mHandler;
    private Context mContext;
    protected float density;
    /**
     * Net count of selections made through this adapter, raised on an accepted choice and lowered
     * on a cleared one; its value is copied into each new grid adapter when it is built.
     */
    int checkNum = 0;
    /**
     * Paths chosen so far; only its size is read here, to check the limit.
     */
    List<String> paths;
    /**
     * Pictures already chosen before this screen, which shrink the room left under the limit.
     */
    int choicedCount;
    public GralleryByDateAdapter(Context mContext, List<GrallerySortByDateMode> modeslist, Handler handler, float desity, int choicedCount, List<String> list) {
        inflater = LayoutInflater.from(mContext);
        this.modeslist = modeslist;
        this.mContext = mContext;
        this.mHandler = handler;
        this.density = desity;
        this.paths = list;
        this.choicedCount = choicedCount;
    }

    @Override
    public int getCount() {
        return modeslist == null ?0 : modeslist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Reused rows keep their old grid, but a fresh grid adapter is set below on every
            // call, so no stale pictures remain.
            convertView = inflater.inflate(R.layout.lv_fav_pinned_item,null);
        }
        GrallerySortByDateMode fav_model = modeslist.get(position);
        List<PhoneGralleryMode> favlist = fav_model.getGrallerylist();
        if(fav_model != null){
            TextView tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            CustomGridView cgv_phone = (CustomGridView) convertView.findViewById(R.id.cgv_fav);
            // The grid reports selection changes to this class's handler, not to the caller's
            // handler, so the limit check below runs first.
            PhoneGralleryGridAdapter grallerygridadapter = new PhoneGralleryGridAdapter(mContext, favlist, density, checkNum, handler);
            cgv_phone.setAdapter(grallerygridadapter);
            tv_month.setText(fav_model.getDate());
            tv_month.setVisibility(View.VISIBLE);
            cgv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    // Index of the tapped picture across all date groups
                    int viewPosition = 0;
                    // Adds the sizes of all earlier groups; with groups of 4 and 5 pictures,
                    // tapping cell 2 of group 1 gives 4 + 2 = 6.
                    for(int i = 0; i < position; i ++){
                        viewPosition = viewPosition + modeslist.get(i).getGrallerylist().size();
                    }
                    viewPosition = viewPosition + position2;
                    Message mMessage = new Message();
                    mMessage.arg1 = viewPosition;
                    mMessage.what = Constant.LOOK_ALL_PICTURE;
                    mHandler.sendMessage(mMessage);
                }
            });
        }
        return convertView;
    }


    // Toggles a picture's selection; at most 9 pictures in total, counting earlier choices
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == Constant.CHOICE_PICTURE){
                // arg1 is the cell index within the grid's own list, and obj is that list.
                List<PhoneGralleryMode> listModel = (List<PhoneGralleryMode>) msg.obj;
                PhoneGralleryMode temp = listModel.get(msg.arg1);
                Message mMessage = new Message();
                mMessage.obj = temp.getPath();
                // A cleared picture is reported as code 2 and never checked against the limit.
                if(!temp.isChoice()) {
                    mMessage.what = 2;
                    checkNum --;
                }else{
                    int cpw = paths.size();
                    // With choicedCount 3, room is 6: five chosen paths give code 1, and six give
                    // code 3.
                    if(cpw >= 0 && cpw < 9 - choicedCount ){
                        mMessage.what = 1;
                        checkNum ++;
                    }else if(cpw >= 9 - choicedCount){
                        // Over the limit, the choice is undone on the model before it is written
                        // back, and the caller gets code 3.
                        temp.setChoice(false);
                        mMessage.what = 3;
                    }
                }
                Log.e("choicedCount","choicedCount>>>>>>>>>>>>>>>>>>>" + choicedCount);
                Log.e("check shengyu","还可以选择》》》》》》》》》》" + (9 - choicedCount) + "张");
                Log.e("checknum", "checkNum>>>>>>>>>>>>>>>>>>>" + checkNum);
                listModel.set(msg.arg1,temp);
                // Rebuilds the rows, so each grid gets a new adapter showing the updated choice.
                notifyDataSetChanged();
                mHandler.sendMessage(mMessage);
            }
            super.handleMessage(msg);
        }
    };
}
