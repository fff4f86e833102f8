/*
 * Shows the vaccine items of a BabyVaccineModeArrayAdpter as a list split into sections by vaccine
 * time, with a pinned header naming the current section. updateTotalCount counts runs of equal
 * times, fillSections records each run's name and length, and both arrays feed a MySectionIndexer
 * that getView, the pinned-header methods and getSections query. Row 0 shows a summary of the
 * current baby instead of a vaccine; later rows show the vaccine, its must-or-recommended and
 * free-or-paid tags and, when a baby is set, a state icon whose clicks post REFRESH_VACCINE to the
 * handler. Any change reported by the linked adapter rebuilds the sections through the registered
 * observer.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.common.Utils;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.BabyVaccineMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.MySectionIndexer;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;

import java.util.HashMap;
import java.util.Map;

public class BabyVaccineModeAdapter implements ListAdapter, PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /** 绑定的 adapter */
    private final BabyVaccineModeArrayAdpter linkedAdapter;
    /** 布局加载器 */
    protected final LayoutInflater inflater;

    /** 记录分区名 */
    private String[] mSections;
    /** 记录分区名下有多少对应标签  */
    private int[] mCounts;
    /** 分区标签数量 */
    private int mSectionCounts = 0;

    int contrasttotal = 0;

    /** 一个透明的视图 用来做遮盖用 */
    private View transparentSectionView;

    /**
     * 标签流类型总数量
     */
    private int viewTypeCount;

    /** List item 长按监听 */
    private AdapterView.OnItemLongClickListener longClickListener;

    /**
     * 这个视图中的类别分区。
     */
    private final Map<String, View> currentViewSections = new HashMap<String, View>();

    /** List item 点击监听 */
    private AdapterView.OnItemClickListener linkedListener;

    /**
     * Rebuilt by every updateTotalCount from mSections and mCounts; the section lookups in this
     * class go through it and treat null as having no sections.
     */
    private SectionIndexer mIndexer;
    private Context mContext;
    /**
     * Used only by the state-icon click listener that getView attaches to each row.
     */
    protected Handler mHandler;
    String uid;
    float density;
    //是否是对比操作
    boolean isContrast;
    /**
     * Current baby; null makes row 0 show a prompt to add one and hides the state icon and date on
     * every vaccine row.
     */
    BabyMode baby;
    
    /**
     * dataSetObserver is already set here because field initializers run before the constructor
     * body, so registering it and then calling updateTotalCount leaves the sections ready before
     * any row is drawn; mContext is assigned after that first count, which does not use it.
     */
    public BabyVaccineModeAdapter(Context context, LayoutInflater inflater,
                                  BabyVaccineModeArrayAdpter linkedAdapter, String uid, float density, BabyMode baby, Handler handler) {
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;

        linkedAdapter.registerDataSetObserver(dataSetObserver);
        this.updateTotalCount();

        mIndexer = new MySectionIndexer(mSections, mCounts);
        this.mContext = context;
        this.uid = uid;
        this.mHandler = handler;
        this.density = density;
        this.baby = baby;

    }

    /**	
     * 判断两个分区名是否相同
     @param previousSection 
     @param newSection 
     */
    private boolean isTheSame(String previousSection, String newSection) {
        // Null-safe equality: null matches only null, otherwise String.equals decides, so times
        // are compared by content.
        return previousSection == null ? newSection == null : previousSection.equals(newSection);
    }
    /**	
     * 对分区的内容填充 记录各个分区名及其下的标签数量
     */
    private void fillSections(){
        // Relies on mSectionCounts already holding the number of runs, which sizes both arrays.
        // counts grows by one per item; when a new time starts, the finished run's length is
        // counts-1 and counts restarts at 1, and the last item writes the length of the run it
        // closes. Trace for times A,A,B: i=0 opens A and sets mCounts[0]=1, i=2 opens B, stores
        // mCounts[0]=2 and resets counts, and the final step stores mCounts[1]=1, giving sections
        // [A,B] and counts [2,1].
        int index = 0;
        int position = 0;
        int counts = 0;
        int total = this.linkedAdapter.getCount();	
        String previousSection = null;
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        for(int i=0;i<total;i++){
            counts++;
            BabyVaccineMode currentItem = linkedAdapter.items.get(i);
            String vaccineTime = currentItem.getVaccineTime();
            if(!isTheSame(previousSection, vaccineTime)){
                previousSection = vaccineTime;
                mSections[index] = previousSection;
                // The first run gets a provisional length of 1, which is overwritten when the next
                // run opens or at the last item.
                if(index==0){
                    mCounts[position] = 1;
                }else if(position!=0){
                    mCounts[position-1] = counts-1;
                }
                // At i=0 counts is already 1, so the first run needs no reset.
                if(i>0){
                    counts=1;
                }
                position++;
                index++;
            }
            // Closes the final run; with only one section this replaces the provisional 1, so A,A
            // gives mCounts[0]=2.
            if(i==total-1){
                mCounts[position-1] = counts;
            }

        }
    }

    /**
     * Sections are runs of consecutive equal vaccine times, so the data must arrive grouped:
     * A,A,B,A yields three sections. mSectionCounts starts again from zero, and mIndexer is
     * rebuilt from the new arrays.
     */
    private synchronized void updateTotalCount() {
        mSectionCounts = 0;
        String previousSectionName = null;                                                              //Section name of the last entry we looked at
        this.viewTypeCount = this.linkedAdapter.getViewTypeCount() + 1;                                           //Add one for the transparent section view
        int total = this.linkedAdapter.getCount();                                                              //Total as reported by the linked adapter
        for (int i = 0; i < total; i++) {  
            BabyVaccineMode currentItem = this.linkedAdapter.getItem(i);
            String vaccineTime = currentItem.getVaccineTime(); 
            
            if (!isTheSame(previousSectionName, vaccineTime)) {
            	mSectionCounts++;
                previousSectionName = vaccineTime;
            }
           
        }
        // fillSections has to follow the counting loop, because it sizes its arrays from
        // mSectionCounts.
        fillSections();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    @Override
    public synchronized int getCount() {
        return this.linkedAdapter.getCount();
    }

    @Override
    public synchronized Object getItem(int pos) {
        Integer realItemLoc = this.getLinkedPosition(pos);
        return this.linkedAdapter.getItem(realItemLoc);                                                     //Get the item
    }

    public synchronized String getSectionName(int position) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        Integer itemPos = getLinkedPosition(pos);
        return this.linkedAdapter.getItemId(itemPos);
    }

    /**
     * 列表位置与数据位置一一对应
     */
    protected Integer getLinkedPosition(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int pos) {
        Integer realPos = getLinkedPosition(pos);
        return this.linkedAdapter.getItemViewType(realPos);
    }

    /**
     * 设置Section视图
     * @param convertView
     * @param label
     */
    private View getSectionView(View convertView,String label){
        // Reuses the given view as is, puts the label into its tv_head and records the view under
        // that label in currentViewSections.
        View sectionView = convertView;
        this.setSectionText(label, sectionView);
        this.replaceSectionViewsInMaps(label, sectionView);
        return sectionView;
    }

    protected void setSectionText(String label, View sectionView) {
        TextView asdf = (TextView) sectionView.findViewById(R.id.tv_head);
        asdf.setText(label);
    }

    protected synchronized void replaceSectionViewsInMaps(String label, View sectionView) {
        if (this.currentViewSections.containsKey(sectionView)) {
            this.currentViewSections.remove(sectionView);
        }
        // The map is keyed by label, so a later view for the same label replaces the earlier one.
        this.currentViewSections.put(label, sectionView);
    }
    
    public  View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so each branch below sets the visibility of every
        // part it relies on rather than trusting the previous binding.
        if(convertView==null){
        	convertView = inflater.inflate(R.layout.phlv_item_vaccine, null);
        }
        // Reads the backing list directly by list position, matching the one-to-one mapping of
        // getLinkedPosition.
        final BabyVaccineMode currentItem = linkedAdapter.items.get(position);
    	TextView tv_vaccine_baby = (TextView) convertView.findViewById(R.id.tv_vaccine_baby);
    	RelativeLayout vaccine = (RelativeLayout) convertView.findViewById(R.id.rl_vaccine);
    	ImageView iv_vaccine_state = (ImageView) convertView.findViewById(R.id.iv_vaccine_state);
    	TextView tv_vaccine_title = (TextView) convertView.findViewById(R.id.tv_vaccine_title);
    	TextView tv_vaccine_time = (TextView) convertView.findViewById(R.id.tv_vaccine_time);
    	TextView tv_vaccine_begin_time = (TextView) convertView.findViewById(R.id.tv_vaccine_begin_time);
    	TextView header;


        if(currentItem!=null){
            header = (TextView) convertView.findViewById(R.id.tv_head);
            if(header!=null){
                if(currentItem.getVaccineTime()!=null){
                    header.setText(currentItem.getVaccineTime());
                }
            }
            // The header shows only on the first row of a section: if section 1 starts at 5, row 5
            // shows it and row 6 hides it. Row 0 never shows it even though it starts section 0.
            int section =getSectionForPosition(position);
            if(getPositionForSection(section)==position){
                if(position==0){
                    convertView.findViewById(R.id.tv_head).setVisibility(View.GONE);
                    header.setVisibility(View.GONE);
                }else{
                    convertView.findViewById(R.id.tv_head).setVisibility(View.VISIBLE);
                    header.setVisibility(View.VISIBLE);
                }
            }else{
                convertView.findViewById(R.id.tv_head).setVisibility(View.GONE);
                header.setVisibility(View.GONE);
            }

            // Row 0 hides the vaccine layout and shows a baby summary instead; with a baby it
            // reads the name, a gender tag and the birthday, so gender 1 gives name + ": 男  " +
            // birthday.
            if(position == 0){
                vaccine.setVisibility(View.GONE);
                tv_vaccine_baby.setVisibility(View.VISIBLE);
                if(baby==null){
                    tv_vaccine_baby.setText("亲，你还没有添加宝贝，只能浏览，不能管理哦~");
                }else{
                    String text = baby.getName();
                    // 性别: 1 男, 2 女, 0 未设置
                    if(baby.getGender()==1){
                        text+=": 男  ";
                    }else if(baby.getGender()==2){
                        text+=": 女  ";
                    }else if(baby.getGender()==0){
                        // For an unset gender "未出生  " is added before the birthday only when
                        // Utils.comparedWithCurrentDate returns true for it; a gender outside 0 to
                        // 2 adds no tag at all.
                        text+=":  ";
                        if(Utils.comparedWithCurrentDate(baby.getBirthday())){
                            text+="未出生  ";
                        }
                    }
                    text+= baby.getBirthday();
                    tv_vaccine_baby.setText(text);
                }

            }else{
                vaccine.setVisibility(View.VISIBLE);
                tv_vaccine_baby.setVisibility(View.GONE);
                if(baby==null){
                    iv_vaccine_state.setVisibility(View.INVISIBLE);
                    tv_vaccine_begin_time.setVisibility(View.INVISIBLE);
                }else{
                    iv_vaccine_state.setVisibility(View.VISIBLE);
                    tv_vaccine_begin_time.setVisibility(View.VISIBLE);
                    BabyVaccineAndExaminationState state = currentItem.getBabyState();
                    tv_vaccine_begin_time.setText(state.getDoTime());
                    // FINISH grey, TIME_OUT red, WILL_BEGINING orange, UNFINISH grey. Any other
                    // value keeps only the plain time set above.
                    if(state.getState() == BabyVaccineAndExaminationState.FINISH){
                        iv_vaccine_state.setBackgroundResource(R.drawable.iv_finished);
                        tv_vaccine_begin_time.setText(state.getDoTime());
                        tv_vaccine_begin_time.setTextColor(mContext.getResources().getColor(R.color.register_grey_line));
                    }else if(state.getState()==BabyVaccineAndExaminationState.TIME_OUT){
                        iv_vaccine_state.setBackgroundResource(R.drawable.iv_timeout);
                        tv_vaccine_begin_time.setText(state.getDoTime()+"\t"+"已超时");
                        tv_vaccine_begin_time.setTextColor(mContext.getResources().getColor(R.color.red));
                    }else if(state.getState() == BabyVaccineAndExaminationState.WILL_BEGINING){
                        iv_vaccine_state.setBackgroundResource(R.drawable.iv_will_begining);
                        tv_vaccine_begin_time.setText(state.getDoTime()+"\t"+"将开始");
                        tv_vaccine_begin_time.setTextColor(mContext.getResources().getColor(R.color.title_bar_orange));
                    }else if(state.getState() == BabyVaccineAndExaminationState.UNFINISH){
                        tv_vaccine_begin_time.setText(state.getDoTime());
                        iv_vaccine_state.setBackgroundResource(R.drawable.iv_other_state);
                        tv_vaccine_begin_time.setTextColor(mContext.getResources().getColor(R.color.register_grey_line));
                    }
                }

                // The tag text joins two flags: a must-have free vaccine gives "必打", a tab, "免费",
                // two spaces and the injection times.
                tv_vaccine_title.setText(currentItem.getVaccine().getVaccineName());
                String test = "";
                if(currentItem.getVaccine().isMastInjection()){
                    test = "必打";
                }else{
                    test = "推荐";
                }
                if(currentItem.getVaccine().isFree()){
                    test+="\t免费"+"  "+currentItem.getVaccine().getInjectionsTimes();
                }else{
                    test+="\t收费"+"  "+currentItem.getVaccine().getInjectionsTimes();
                }

                tv_vaccine_time.setText(test);
            }
            
        }
        

        // Re-attached on each bind so the listener captures this row's item. Unfinished items send
        // REFRESH_VACCINE with their state to the handler; finished ones do nothing.
        iv_vaccine_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!currentItem.getBabyState().isFinished()){
					Message message = new Message();
					message.what = Constant.REFRESH_VACCINE;
					message.obj = currentItem.getBabyState();
					mHandler.sendMessage(message);
				}
			}
		});
        
        
        return convertView;
    }

    protected void sectionClicked(String label) {
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return this.linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return this.linkedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are attached to the linked adapter itself, so its notifyDataSetChanged reaches
        // the list view as well as this adapter's own dataSetObserver.
        this.linkedAdapter.registerDataSetObserver(observer);
    }

    /**
     * Recomputes the sections on both change and invalidation, so the indexer follows the linked
     * adapter's data even when refreshList is not called.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            BabyVaccineModeAdapter.this.updateTotalCount();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            BabyVaccineModeAdapter.this.updateTotalCount();
        }

    };

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.linkedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return this.linkedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int pos) {
        return this.linkedAdapter.isEnabled(this.getLinkedPosition(pos));
    }

    public int getRealPosition(int pos) {
        // Shifts by one, so 3 becomes 2 and row 0 becomes -1, unlike getLinkedPosition, which
        // keeps positions unchanged.
        return pos - 1;
    }

    public synchronized View getTransparentSectionView() {
        return this.transparentSectionView;
    }

    public AdapterView.OnItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.linkedListener = listener;
    }





	   @Override
	    public int getPinnedHeaderState(int position) {

		   // Returns PINNED_HEADER_PUSHED_UP on the last row of a section: if section 2 starts at
		   // 8, row 7 gets it. A -1 from getPositionForSection, which is also its result with no
		   // indexer, keeps the header VISIBLE.
		   int realPosition = position;

	        if (mIndexer == null ||realPosition<0) {
	            return PINNED_HEADER_GONE;
	        }
	        //获取当前的分区索引
	        int section = getSectionForPosition(realPosition);
	        // 验证下一节的第一个位置
	        int nextSectionPosition = getPositionForSection(section + 1);
	        if (nextSectionPosition != -1
	                && realPosition == nextSectionPosition - 1) {
	            return PINNED_HEADER_PUSHED_UP;
	        }
	        return PINNED_HEADER_VISIBLE;
	    }

	    @Override
	    public void configurePinnedHeader(View header, int position, int alpha) {

	        int realPosition = position;

	        // The header's tv_head gets the name of the section holding the given position, read
	        // from the indexer's section array; with no indexer nothing is changed.
	        int section = getSectionForPosition(realPosition);
	        if (mIndexer != null) {
	            CharSequence title = (String) mIndexer.getSections()[section];
	        ((TextView) header.findViewById(R.id.tv_head)).setText(title);

	      
	      

	        }

	    }

	    @Override
	    public Object[] getSections() {
	        // Without an indexer a one-element placeholder array is returned rather than null.
	        return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	    }

	    @Override
	    public int getPositionForSection(int section) {
	        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	    }

	    @Override
	    public int getSectionForPosition(int position) {
	        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {

	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	        int totalItemCount) {
	        // Only a PinnedHeaderListView gets its header updated, from the first visible row;
	        // other list views are left alone.
	        if (view instanceof PinnedHeaderListView) {
	            ((PinnedHeaderListView) view)
	                    .configureHeaderView(firstVisibleItem);
	        }
	    }

	    public boolean isContrast() {
			return isContrast;
		}

		public void setContrast(boolean isContrast) {
			this.isContrast = isContrast;
			// Notifying the linked adapter reaches dataSetObserver, which recounts the sections,
			// as well as the list's own observers.
			this.linkedAdapter.notifyDataSetChanged();
		}
		public BabyMode getBaby() {
			return baby;
		}
		public void setBaby(BabyMode baby) {
			// Does not notify anyone, so rows show the new baby only after a later refresh such as
			// refreshList.
			this.baby = baby;
		}
		
		/**
		 * Recounts the sections and rebuilds the indexer, then notifies the views.
		 */
		public void refreshList(){
			this.updateTotalCount();
			// The explicit recount runs before any observer is notified; notifyDataSetChanged then
			// also reaches dataSetObserver, which recounts once more.
			this.linkedAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are dropped when no listener is set; otherwise they are forwarded with the
			// position passed through getLinkedPosition, which leaves it unchanged.
			if(linkedListener!=null){
				linkedListener.onItemClick(parent, view, this.getLinkedPosition(position), id);
			}
		}
}
