/*
 * Shows one row of the fixed two-dimensional name table CITIES as a selectable list, with `index`
 * choosing the row and `choicePosition` marking at most one entry with a check image. `getCount`,
 * `getItem` and `getView` all read `CITIES[index]`, so both setters call `notifyDataSetChanged` to
 * make the list re-query them.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;

public class  CityAdapter extends BaseAdapter{
	/**
	 * Each inner array is one group of names, and rows differ in length. For example, row 9 has 5
	 * entries and row 27 has 2, so `getCount` returns 5 or 2 for those indexes.
	 */
	public  static  final String[][] CITIES = new String[][]{
			{"昌平","朝阳","大兴","东城","房山","丰台","海淀","怀柔","门头沟","密云","石景山","顺义","通州","西城","延庆"},
			{"乌鲁木齐","阿勒泰","和田","喀什","吐鲁番","塔城","巴音郭楞","克孜勒苏","阿克苏","昌吉","克拉玛依","博尔塔拉","哈密","伊犁"},
			{"巴南","北碚","璧山","大渡口","大足","垫江","丰都","奉节","涪陵","合川","江北","江津","九龙坡","开县","两江新区","梁平","南岸","南川","彭水","綦江","黔江","沙坪坝","石柱","双桥","铜梁","潼南","万盛","万州","巫山","巫溪","武隆","秀山","永川","酉阳","渝北","渝中","云阳","长寿","忠县"},
			{"揭阳","江门","云浮","广州","阳江","清远","中山","深圳","惠州","珠海","茂名","汕尾","湛江","梅州","韶关","佛山","东莞","潮州","河源","汕头","肇庆"},
			{"丽水","温州","宁波","衢州","嘉兴","杭州","台州","金华","舟山","绍兴","湖州"},
			{"宝坻","北辰","滨海新区","东丽","和平","河北","河东","河西","红桥","蓟县","津南","静海","南开","宁河","武清","西青"},
			{"大堂区","氹仔","风顺堂区","花地玛堂区","路环岛","圣安多尼堂区","望德堂区"},
			{"北海","柳州","贵港","钦州","贺州","南宁","河池","来宾","崇左","百色","防城港","梧州","玉林","桂林"},
			{"鄂尔多斯","赤峰","呼和浩特","包头","兴安","锡林郭勒","乌海","乌兰察布","通辽","阿拉善","巴彦淖尔","呼伦贝尔"},
			{"石嘴山","中卫","银川","吴忠","固原"},
			{"上饶","鹰潭","景德镇","宜春","新余","吉安","抚州","赣州","萍乡","南昌","九江"},
			{"高雄市","花莲县","基隆市","金门县","嘉义市","嘉义县","连江县","苗栗县","南投县","屏东县","澎湖县","台北市","台东县","台南市","桃园县","台中市","新北市","新竹市","新竹县","云林县","宜兰县","彰化县"},
			{"黔东南","贵阳","遵义","黔南","安顺","铜仁","黔西南","六盘水","毕节"},
			{"六安","蚌埠","芜湖","池州","安庆","铜陵","黄山","淮南","宿州","亳州","巢湖","滁州","阜阳","淮北","马鞍山","合肥","宣城"},
			{"西安","渭南","延安","铜川","汉中","咸阳","商洛","宝鸡","榆林","安康"},
			{"锦州","沈阳","营口","朝阳","抚顺","大连","辽阳","盘锦","丹东","本溪","葫芦岛","铁岭","鞍山","阜新"},
			{"吕梁","晋中","阳泉","忻州","临汾","太原","长治","运城","朔州","大同","晋城"},
			{"玉树","黄南","海南","海西","果洛","海北","海东","西宁"},
			{"北区","大浦","东区","观塘","黄大仙","九龙城","葵青","离岛","南区","荃湾","深水埗","沙田","屯门","湾仔","西贡","油尖旺","元朗","中西"},
			{"遂宁","宜宾","甘孜","乐山","成都","攀枝花","广安","眉山","雅安","资阳","泸州","内江","自贡","绵阳","阿坝","达州","德阳","凉山","广元","南充","巴中"},
			{"无锡","盐城","扬州","泰州","镇江","淮安","常州","南京","南通","苏州","连云港","宿迁","徐州"},
			{"张家口","唐山","邢台","邯郸","廊坊","石家庄","秦皇岛","承德","保定","衡水","沧州"},
			{"阿里","日喀则","拉萨","那曲","昌都","山南","林芝"},
			{"漳州","三明","南平","泉州","宁德","龙岩","厦门","莆田","福州"},
			{"白山","长春","四平","辽源","松原","延边","白城","通化","吉林"},
			{"大理","红河","普洱","德宏","丽江","临沧","昆明","楚雄","昭通","保山","西双版纳","曲靖","玉溪","怒江","迪庆","文山"},
			{"宝山","崇明","奉贤","虹口","黄浦","嘉定","金山","静安","闵行","卢湾","浦东新区","普陀","青浦","松江","徐汇","杨浦","闸北","长宁"},
			{"海口","三亚"},
			{"襄阳","荆门","随州","武汉","十堰","宜昌","孝感","恩施","鄂州","咸宁","荆州","黄石","黄冈"},
			{"天水","武威","嘉峪关","白银","定西","甘南","金昌","兰州","张掖","酒泉","庆阳","平凉","临夏","陇南"},
			{"长沙","株洲","郴州","永州","张家界","益阳","怀化","娄底","邵阳","岳阳","湘西","湘潭","衡阳","常德"},
			{"濮阳","新乡","许昌","漯河","周口","商丘","三门峡","安阳","焦作","平顶山","鹤壁","驻马店","洛阳","开封","郑州","南阳","信阳"},
			{"枣庄","莱芜","德州","菏泽","滨州","烟台","日照","东营","青岛","潍坊","济宁","威海","聊城","临沂","泰安","淄博","济南"},
			{"大庆","双鸭山","鹤岗","哈尔滨","齐齐哈尔","大兴安岭","绥化","七台河","牡丹江","黑河","伊春","佳木斯","鸡西"}};
	/**
	 * Must stay within `0..CITIES.length-1`, or every lookup below throws
	 * `ArrayIndexOutOfBoundsException`.
	 */
	int  index;
	/**
	 * -1 marks no entry, because list positions start at 0 and can never equal it.
	 */
	int choicePosition =-1;
	LayoutInflater inflater;
	public CityAdapter(Context mContext,int index){
		this.index = index;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
			String[] citys =CITIES[index];
			return citys.length;
	}

	@Override
	public String getItem(int position) {
		return CITIES[index][position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list has no recycled view to hand back, so every field
		// below must be reset on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_city_provice, null);
		}
		ImageView valid = (ImageView)convertView.findViewById(R.id.choice_city);
		TextView city = (TextView)convertView.findViewById(R.id.tv_city_provice);
		String[] citys =CITIES[index];
		String cityname = citys[position];
		city.setText(cityname);
		// Both branches set visibility so a recycled row does not keep the check mark of the
		// position it showed before. `INVISIBLE` rather than `GONE` keeps the image's space, so
		// the text does not shift when the mark moves.
		if(choicePosition==position){
			valid.setVisibility(View.VISIBLE);
		}else{
			valid.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public int getChoicePosition() {
		return choicePosition;
	}


	/**
	 * Only one position is remembered, so choosing a new one clears the old mark on the next
	 * redraw.
	 */
	public void setChoicePosition(int choicePosition) {
		this.choicePosition = choicePosition;
		notifyDataSetChanged();
	}


	public int getIndex() {
		return index;
	}

	/**
	 * Swapping the row changes the item count as well as the text, so the list has to refresh
	 * before it binds positions that the old row might not have.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	
}
