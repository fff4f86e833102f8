/*
 * Static helpers for a baby-care app on Android, with no state of their own beyond four alert-type
 * constants. Contacts and gallery images are read by ContentResolver queries and copied row by row
 * into ContactMember and PhoneGralleryMode objects. A birthday string and a reference instant (the
 * current time or a feed's creation time) become a Chinese age label by branching on year, month
 * and day differences, with getBabyDay and isLeapYear filling in partial months. Vaccine and
 * examination dates are classified against today or shifted back by an alert offset. Feed times
 * become display strings, device identifiers become a JSON string, and bitmaps are written to
 * files.
 */
package com.rallezo.perfectbaby.function;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.ContactMember;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SystemFunction {
	/**
	 * Values for the type argument of getExaminationOrVanniceAlertTime. ALERT_TIME_BEFORE_NOW has
	 * no branch there, so it returns the given date unchanged, as does any value other than 2, 3
	 * or 4. The fields are not final, so a reassignment elsewhere would change which type selects
	 * which offset.
	 */
	public static int ALERT_TIME_BEFORE_NOW = 1;
	public static int ALERT_TIME_BEFORE_ONE_DAY = 2;
	public static int ALERT_TIME_BEFORE_THREE_DAY = 3;
	public static int ALERT_TIME_BEFORE_WEEK = 4;
	
	/**
	 * Reads one row per phone number, ordered by the primary sort key. A contact with several
	 * numbers appears once per number with the same contact_id; a row without a number is
	 * skipped. Any failure, including a null cursor, is caught, and whatever was collected so far
	 * is returned. The cursor is closed either way.
	 */
	public static List<ContactMember> getContact(Context mContext){
		 List<ContactMember> contactList = new ArrayList<ContactMember>();
		 Cursor cursor = null;
	        try
	        {
	            // 使用ContentResolver查找联系人数据    
	        	Uri uri = Phone.CONTENT_URI;
	            // Some columns are read by position below: index 0 is DISPLAY_NAME and index 1 is
	            // SORT_KEY_PRIMARY. Reordering this projection would change what lands in the name
	            // and the sort key. Sorting by the same sort key keeps contacts grouped by their
	            // index letter.
	            cursor = mContext.getContentResolver().query(uri, 
	                    new String[] {
	            			Phone.DISPLAY_NAME, 
	            			Phone.SORT_KEY_PRIMARY,
	            			Phone.CONTACT_ID, 
	            			Phone.NUMBER,
	            			}, null, null, Phone.SORT_KEY_PRIMARY); 
	             
	            // 定义变量，用于存储联系人信息    
	            String contact_phone = null;    
	            String display_name = null;    
	            int contact_id  = 0;    
	            String sortKey  = null;    
	            
	            // 将光标移动到开头位置，起始位置在第一条记录之前    
	            if (cursor.moveToFirst())
	            {
	                // The do-while runs only after moveToFirst succeeds, so an empty result skips
	                // the loop and returns an empty list.
	                do {
	                	ContactMember members = new ContactMember();
	                     // 获取联系人的num    
	                    contact_phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));    
	                    if (contact_phone == null) {
	                        // In a do-while, continue jumps to the moveToNext condition, so a row
	                        // without a number is skipped without ending the loop.
	                        continue;
	                    }
	             
	                    // 得到联系人名称    
	                    display_name = cursor.getString(0);    
	                     
	                    // 得到联系人名称的索引    
	                    sortKey = getSortKey(cursor.getString(1));
	                    System.out.println("sortKey>>>>>>>>>>>>>>>>>"+sortKey);
	                    System.out.println("name>>>>>>>>>>>>>>>>>"+display_name);                    
	                    
	                    // 得到联系人ID    
	                    contact_id = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));    
	                    members.setContact_name(display_name);
	                    members.setSortKey(sortKey);
	                    // Spaces and hyphens are removed, e.g. "12-34 56" becomes "123456".
	                    contact_phone = contact_phone.replaceAll(" ", "");
	                    contact_phone = contact_phone.replaceAll("-", "");
	                    members.setContact_phone(contact_phone);
	                    members.setContact_id(contact_id);
	                    // Rows without a display name are dropped only after the number has been
	                    // processed.
	                    if(null !=display_name)
	                    	contactList.add(members);
	                     
	                    // 循环遍历    
	                } while (cursor.moveToNext());    
	            }    
	        }
	            catch (Exception e)    
	        {    
	            e.printStackTrace();    
	            
	        }    
	        finally
	        {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        return contactList;
	}
	
	/**
	 * 字母处理
	 * @param str
	 * @return
	 */
	private static String getSortKey(String str) {
		   // Returns the uppercased first character when it is a letter A–Z, otherwise "#". For
		   // example, "zhang" gives "Z" and "9abc" gives "#", as do null and empty input.
		   if (str == null || str.isEmpty()) {
			   return "#";
		   }
		   // Only ASCII A–Z pass the regex. An accented or non-Latin first character therefore
		   // falls to "#" even after toUpperCase; for example "é" becomes "É" and then "#".
		   String SortString = "";
		   String Alphabet="";
		   SortString = str.substring(0, 1).toUpperCase();
		   if(SortString.matches("[A-Z]"))
		    {
			   Alphabet =SortString;
		    }
		   else
		   {
			   Alphabet ="#";
		   }
		   return Alphabet;
		 }
	   /**
	    * 获取宝宝月龄
	    * @param birthday
	    * @return
	    */
	   public static String getBabyAgeByBirthday(String birthday){
			  // Builds the age label by comparing today's year, month and day with the birthday's.
			  // Possible results are "未出生" when the birth year, month or day is still ahead, "出生了"
			  // on the birth day itself, and "N天", "N个月N天", "N岁N个月" or "N岁". Null comes back when
			  // birthday cannot be parsed as yyyy-MM-dd; the ParseException is printed and
			  // swallowed.
			  String age = null;
			    Calendar cal = Calendar.getInstance();
			    // Only a leading yyyy-MM-dd is needed, because DateFormat.parse(String) ignores
			    // trailing text, so a value with a time part also parses. The lenient default
			    // rolls an out-of-range day into the next month.
			    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			     try {
			      Date date = format.parse(birthday);
			      //出生日期晚于当前时间，无法计算
			      if (cal.before(date)) {
			       throw new IllegalArgumentException(
			       "The birthDay is before Now.It's unbelievable!");
			      }
			             //当前时间
			      int yearNow = cal.get(Calendar.YEAR);  //当前年份
			      // Calendar.MONTH is zero-based. Adding 1 gives 1–12 for both dates, the
			      // numbering that getBabyDay expects.
			      int monthNow = cal.get(Calendar.MONTH)+1;//当前月份
			      int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);//当前日期
			      // 将生日转换为java.util.Date时间格式，并赋值给cal
			                   cal.setTime(date);
			      int yearBirth = cal.get(Calendar.YEAR);
			      int monthBirth = cal.get(Calendar.MONTH)+1;
			      int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			                    
			      // 出生前
			           int temp = yearNow- yearBirth;
			           // temp is the raw year difference. Three cases follow: the current year is
			           // the birth year or earlier; the current year is later and its month is not
			           // past the birth month; the current year is later and its month is past it.
			           // Only the middle case decrements temp, and only where the birthday has not
			           // yet come round this year.
			           if ( yearNow <= yearBirth) {
								if (yearNow < yearBirth) {
									age = "未出生";
								} else {
									if (monthNow < monthBirth) {

										age = "未出生";
									} else if (monthNow == monthBirth) {
										// //一个月内
										if (dayOfMonthNow < dayOfMonthBirth) {

											age = "未出生";
										} else if (dayOfMonthNow == dayOfMonthBirth) {
											// Unlike the day-count branches, "未出生" and "出生了" are
											// not returned here; they fall through to the final
											// return.
											age = "出生了";
										} else {
											// //一个月内
											age = (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
											return age;
										}
									} else {

										// 1岁以内
										int tempmouth = monthNow - monthBirth;
										if (temp == 0) {

											/*
											 * 已出生 
											 * 
											 * 比较天数
											 */
											if (dayOfMonthNow < dayOfMonthBirth) {

												// The current month is unfinished, so one month is
												// taken off and the remaining days come from
												// getBabyDay. Example: birth month 1 day 20, now
												// month 3 day 5 in a leap year. tempmouth is 2 and
												// month is 1, getBabyDay gives 29 - 15 = 14, and the
												// result is "1个月14天".
												int month = (tempmouth - 1);
												int day = getBabyDay(yearNow,monthNow,dayOfMonthBirth,dayOfMonthNow);
												if (month <= 0) {
													age = day + "天";
												} else {
													age = month
															+ "个月" + day + "天";
												}
												return age;

											} else if (dayOfMonthNow == dayOfMonthBirth) {
												if (tempmouth == 0) {
													// With equal days the day part is 0; two months
													// later on the same day gives "2个月0天".
													age = (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												} else {
													age = tempmouth
															+ "个月"
															+ (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												}
												return age;
											} else {
												if (tempmouth == 0) {
													// Example: birth month 1 day 10, now month 3 day 15
													// of the same year gives "2个月5天".
													age = (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												} else {
													age = tempmouth
															+ "个月"
															+ (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												}
												return age;
											}
										} else if (1 <= temp && temp <2) {
											
											age = temp + "岁" + tempmouth+"个月";
											return age;
											

										} else {
											age = temp + "岁";
											return age;
											
										}
									}
								}
						      // 出生后
						         	} else if (yearNow > yearBirth) {
						         		// The current year is later and the current month is at or
						         		// before the birth month.
						         		if (monthNow <= monthBirth) {
								if (monthNow == monthBirth) {

									if (dayOfMonthNow < dayOfMonthBirth) {
										// The birthday is still days away this year, so temp drops
										// by one. Example: birth month 5 day 20, now month 5 day 5
										// of the next year. temp goes from 1 to 0, getBabyDay uses
										// 30 days for April and gives 30 - 15 = 15, and the result
										// is "11个月15天".
										if((--temp)==0){
											int day = getBabyDay(yearNow,monthNow,dayOfMonthBirth,dayOfMonthNow);
											age = "11个月"+day+"天";
											return age;
										}else if(1 <= temp && temp < 2){
											
											// After the decrement, a temp of 1 means the calendar
											// years differ by 2, which gives "1岁11个月". Larger
											// values give whole years only, e.g. "2岁".
											age = temp + "岁" + 11 +"个月";
											return age;
											
										}else{
											age = temp + "岁";
											return age;
											
										}
										
									} else if (dayOfMonthNow >= dayOfMonthBirth) {
										// This is the birth month on or after the birth day, so
										// temp is not decremented and nowMonth is 0. A one-year
										// difference gives "1岁"; two or more reach the last branch
										// as "N岁".
										int nowMonth = monthNow - monthBirth;
										if(temp <=1 && nowMonth==0){
											if (dayOfMonthNow > dayOfMonthBirth) {
												age = "1岁";
												return age;
											} else if (dayOfMonthNow == dayOfMonthBirth) {
												if(temp == 1){
													age = temp + "岁";
												}else{
													age = "出生了";
												}
												return age;
											} else {
												int day = getBabyDay(
														yearNow, monthNow,
														dayOfMonthBirth,
														dayOfMonthNow);
												age = "11个月"
														+ day + "天";
												return age;
											}
										}else if(temp == 1){
											if (dayOfMonthNow < dayOfMonthBirth) {
												int day = getBabyDay(
														yearNow, monthNow,
														dayOfMonthBirth,
														dayOfMonthNow);
												age = (monthNow - 2)
														+ "个月" + day + "天";
												return age;
											} else if (dayOfMonthNow >= dayOfMonthBirth) {
												age = (monthNow - 1)
														+ "个月"
														+ (dayOfMonthNow - dayOfMonthBirth)
														+ "天";
												return age;
											}
										}else if(1 <= temp && temp < 2){
											age = temp + "岁" + (monthNow - 1) +"个月";
											return age;
										}else{
											age = temp + "岁";
											return age;
										}
									}
								} else {
									// The current month is earlier than the birth month, so the
									// birthday is still ahead this year and temp drops by one.
									if((--temp)==0){
										if (dayOfMonthNow < dayOfMonthBirth) {
											int day = getBabyDay(
													yearNow, monthNow,
													dayOfMonthBirth,
													dayOfMonthNow);
											// The extra 1 removes the unfinished current month.
											// Example: birth month 9 day 20, now month 3 day 5 of
											// the next year, which is a leap year. 12 - (9 - 3 +
											// 1) = 5 months, getBabyDay gives 29 - 15 = 14, and
											// the result is "5个月14天".
											int tempMonth = (12 - (monthBirth
													- monthNow + 1));
											if (tempMonth > 0) {
												age = tempMonth
														+ "个月" + day + "天";
												return age ;
											} else {
												age = day + "天";
												return age;
											}

										} else if (dayOfMonthNow == dayOfMonthBirth) {
											// Equal days count whole months: birth month 9 and now
											// month 3 of the next year give "6个月".
											age = (12 - (monthBirth - monthNow))
													+ "个月";
											return age;
										
										} else if (dayOfMonthNow > dayOfMonthBirth) {
											// Example: birth month 9 day 5, now month 3 day 8 of
											// the next year gives "6个月3天".
											age = (12 - (monthBirth - monthNow))
													+ "个月"
													+ (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
											return age;
										
									}
										}else if(1 <= temp && temp < 2){
											// The days are not checked here. Birth month 9 and now
											// month 3 two calendar years later give temp 1 and
											// "1岁6个月", whatever the days.
											int tempMonth = (12 - (monthBirth- monthNow));
											if (tempMonth == 0) {
												age = temp + "岁" ;
												return age;
												
											}else{
												age = temp + "岁"+ tempMonth+"个月";
												return age;
												
											}
										
									}else{
										age = temp + "岁";
										return age;
									
									}

								}
							}  else {
								// The current month is past the birth month, so the birthday has
								// passed this year and temp is not reduced.
								int tempmouth = monthNow - monthBirth;
								if (temp == 0) {

									/*
									 * 已出生 1岁以内 比较天数
									 */
									if (dayOfMonthNow < dayOfMonthBirth) {

										tempmouth--;
										int month = tempmouth;
										int day = getBabyDay(yearNow,monthNow,
												dayOfMonthBirth,
												dayOfMonthNow);

										if (month <= 0) {

											age = day + "天";
										} else {
											age = month
													+ "个月" + day + "天";
										}
										return age;
									} else if (dayOfMonthNow == dayOfMonthBirth) {
										if (tempmouth == 0) {
											age = (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
										} else {
											age = tempmouth
													+ "个月"
													+ (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
										}
										return age;
									} else {
										if (tempmouth == 0) {
											age = (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
										} else {
											age = tempmouth
													+ "个月"
													+ (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
										}
										return age;
									}
								} else if (1 <= temp && temp < 2) {
									// Months are the plain month difference with no day
									// adjustment: birth month 3 and now month 5 of the next year
									// give "1岁2个月".
									age = temp
											+ "岁"
											+ tempmouth
											+ "个月";
									return age;

								} else {
									// Two or more years past the birthday give whole years only.
									age = temp + "岁";
									return age;
								}
							}
						}
			     } catch (ParseException e) {
			      e.printStackTrace();
			     }
			   // Reached with null after a ParseException, or with "未出生" or "出生了" from the
			   // same-year branches, which set age without returning.
			   return age;
		 }
	  
	   
	   
	   /**
	    * 妈妈圈
	    * 获取宝宝月龄
	    * @param birthday
	    * @return
	    */
	   public static String getBabyAgeByBirthday(String birthday,long feedCreatedTime){
			  // Follows the same branching as the single-argument version, but uses the feed's
			  // creation instant instead of the current time as the reference date. The label
			  // therefore shows the baby's age when the feed was posted. For the same pair of
			  // dates both versions give the same result.
			  String age = null;
			    Calendar cal = Calendar.getInstance();
			    // Set before parsing so that the year, month and day read below are those of
			    // feedCreatedTime, in the device's default time zone.
			    cal.setTimeInMillis(feedCreatedTime);
			    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			     try {
			      Date date = format.parse(birthday);
			      //出生日期晚于发布时间，无法计算
			      if (cal.before(date)) {
			       throw new IllegalArgumentException(
			       "The birthDay is before Now.It's unbelievable!");
			      }
			             //发布时间
			      int yearNow = cal.get(Calendar.YEAR);  //发布年份
			      int monthNow = cal.get(Calendar.MONTH)+1;//发布月份
			      // Read before cal.setTime replaces the feed instant with the birthday.
			      int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);//发布日期
			      // 将生日转换为java.util.Date时间格式，并赋值给cal
			                   cal.setTime(date);
			      int yearBirth = cal.get(Calendar.YEAR);
			      int monthBirth = cal.get(Calendar.MONTH)+1;
			      int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			      // 出生前
			           int temp = yearNow- yearBirth;
			           if ( yearNow <= yearBirth) {
								if (yearNow < yearBirth) {
									age = "未出生";
								} else {
									if (monthNow < monthBirth) {

										age = "未出生";
									} else if (monthNow == monthBirth) {
										// //一个月内
										if (dayOfMonthNow < dayOfMonthBirth) {

											age = "未出生";
										} else if (dayOfMonthNow == dayOfMonthBirth) {
											age = "出生了";
										} else {
											// //一个月内
											age = (dayOfMonthNow - dayOfMonthBirth)
													+ "天";
											return age;
										}
									} else {

										// 1岁以内
										int tempmouth = monthNow - monthBirth;
										if (temp == 0) {

											/*
											 * 已出生 
											 * 
											 * 比较天数
											 */
											if (dayOfMonthNow < dayOfMonthBirth) {

												int month = (tempmouth - 1);
												int day = getBabyDay(yearNow,monthNow,dayOfMonthBirth,dayOfMonthNow);
												if (month <= 0) {
													age = day + "天";
												} else {
													age = month
															+ "个月" + day + "天";
												}
												return age;

											} else if (dayOfMonthNow == dayOfMonthBirth) {
												if (tempmouth == 0) {
													age = (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												} else {
													age = tempmouth
															+ "个月"
															+ (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												}
												return age;
											} else {
												if (tempmouth == 0) {
													age = (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												} else {
													age = tempmouth
															+ "个月"
															+ (dayOfMonthNow - dayOfMonthBirth)
															+ "天";
												}
												return age;
											}
										} else if (1 <= temp && temp <2) {
											
											age = temp + "岁" + tempmouth+"个月";
											return age;
											

										} else {
											age = temp + "岁";
											return age;
											
										}
									}
								}

						// 出生后
					} else if (yearNow > yearBirth) {
								if (monthNow <= monthBirth) {
								if (monthNow == monthBirth) {

									if (dayOfMonthNow < dayOfMonthBirth) {
										// The birthday has not been reached in the posting year,
										// so temp drops by one, as in the single-argument version.
										if((--temp)==0){
										int day = getBabyDay(
												yearNow, monthNow,
												dayOfMonthBirth,
												dayOfMonthNow);
										age = "11个月"
												+ day + "天";
										return age;
										}else{
											// tempMonth is 0 in this same-month branch, so a
											// remaining temp of 1 gives "1岁11个月".
											int tempMonth = monthNow- monthBirth;
											if (1 <= temp && temp < 2) {
												age = temp + "岁" + (tempMonth + 11) +"个月";
											
									}else{
										age = temp + "岁";
									}
									return age;
								}
							}else if(dayOfMonthNow >= dayOfMonthBirth){
								int nowMonth = monthNow - monthBirth;
								if(temp <=1 && nowMonth==0){
									if (dayOfMonthNow > dayOfMonthBirth) {
										age = "1岁";
										return age;
									} else if (dayOfMonthNow == dayOfMonthBirth) {
										if(temp == 1){
											age = temp + "岁";
										}else{
											age = "出生了";
										}
										return age;
									} else {
										int day = getBabyDay(
												yearNow, monthNow,
												dayOfMonthBirth,
												dayOfMonthNow);
										age = "11个月"
												+ day + "天";
										return age;
										
									}
									
									
								}else if(temp == 1){
									if (dayOfMonthNow < dayOfMonthBirth) {

										int day = getBabyDay(
												yearNow, monthNow,
												dayOfMonthBirth,
												dayOfMonthNow);
										age = (monthNow - 2)
												+ "个月" + day + "天";
										return age;
									} else if (dayOfMonthNow >= dayOfMonthBirth) {
										age = (monthNow - 1)
												+ "个月"
												+ (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
										return age;
									}
								}else{
									// Logged for every result of two or more years; the check
									// below then yields "N岁".
									System.out.println("temp bigger than 2");
									if (1 <= temp && temp < 2) {
										age = temp + "岁" + (monthNow - 1) +"个月";
									}else{
										age = temp + "岁";
									}
									return age;
									
								}
								
							}
							
								
							} else {
								if((--temp)==0){
									if (dayOfMonthNow < dayOfMonthBirth) {
										int day = getBabyDay(
												yearNow, monthNow,
												dayOfMonthBirth,
												dayOfMonthNow);
										int tempMonth = (12 - (monthBirth
												- monthNow + 1));
										if (tempMonth > 0) {
											age = tempMonth
													+ "个月" + day + "天";
											return age ;
										} else {
											age = day + "天";
											return age;
										}

									} else if (dayOfMonthNow == dayOfMonthBirth) {
										age = (12 - (monthBirth - monthNow))
												+ "个月";
										return age;
									
									} else if (dayOfMonthNow > dayOfMonthBirth) {
										age = (12 - (monthBirth - monthNow))
												+ "个月"
												+ (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
										return age;
									
								}
									}else if(1 <= temp && temp < 2){
										int tempMonth = (12 - (monthBirth- monthNow));
										if (tempMonth == 0) {
											age = temp + "岁" ;
											return age;
											
										}else{
											age = temp + "岁"+ tempMonth+"个月";
											return age;
											
										}
									
								}else{
									age = temp + "岁";
									return age;
								
								}

							}
						} else {
						
							int tempmouth = monthNow - monthBirth;
							if (temp == 0) {

								/*
								 * 已出生 1岁以内 比较天数
								 */
								if (dayOfMonthNow < dayOfMonthBirth) {

									tempmouth--;
									int month = tempmouth;
									int day = getBabyDay(yearNow,monthNow,
											dayOfMonthBirth,
											dayOfMonthNow);

									if (month <= 0) {

										age = day + "天";
									} else {
										age = month
												+ "个月" + day + "天";
									}
									return age;
								} else if (dayOfMonthNow == dayOfMonthBirth) {
									if (tempmouth == 0) {
										age = (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
									} else {
										age = tempmouth
												+ "个月"
												+ (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
									}
									return age;
								} else {
									if (tempmouth == 0) {
										age = (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
									} else {
										age = tempmouth
												+ "个月"
												+ (dayOfMonthNow - dayOfMonthBirth)
												+ "天";
									}
									return age;
								}
							} else if (1 <= temp && temp < 2) {
								age = temp
										+ "岁"
										+ tempmouth
										+ "个月";
								return age;

							} else {
								age = temp + "岁";
								return age;
							}
						}
					}
			     } catch (ParseException e) {
			      e.printStackTrace();
			     }
			   // The same fall-through as the single-argument version: null after a parse failure,
			   // otherwise a "未出生" or "出生了" label.
			   return age;
		 }
	   
		/**
		 * 该月天数计算
		 * @param yearNow
		 * @param monthNow
		 * @param dayOfMonthBirth
		 * @param dayOfMonthNow
		 * @return
		 */
		protected static int getBabyDay(int yearNow, int monthNow,
				int dayOfMonthBirth, int dayOfMonthNow) {
			// Gives the day part of an unfinished month: a month length minus (dayOfMonthBirth -
			// dayOfMonthNow). The length is that of the month before monthNow. Month 3 uses
			// February's 28 or 29. Other months 2–8 use 31 when even and 30 when odd. Months 9–12
			// and 1 use 30 when even and 31 when odd. Callers pass dayOfMonthNow < dayOfMonthBirth,
			// so the subtracted term is positive. Example: monthNow 3, non-leap year, birth day 20,
			// now day 5 gives 28 - 15 = 13.
			int day ;
			if(monthNow >=2 && monthNow <=8){
				if(monthNow % 2 == 1){
					
					if(monthNow == 3){
						
						// The February before March belongs to yearNow, so the leap test uses the
						// current year.
						if(isLeapYear(yearNow)){
							day = 29 - (dayOfMonthBirth - dayOfMonthNow);
						
						}else {
							day = 28 - (dayOfMonthBirth - dayOfMonthNow);
							 
						}
					}else{
						day = 30 - (dayOfMonthBirth - dayOfMonthNow);
					}
					
				}else{
					day = 31 - (dayOfMonthBirth - dayOfMonthNow);
				}
			}else{
				// A monthNow of 1 lands here as odd and uses 31 for the preceding December.
				if(monthNow % 2 ==0){
					day = 30 - (dayOfMonthBirth - dayOfMonthNow);
				} else{
					day = 31 - (dayOfMonthBirth - dayOfMonthNow);
				}
			}
				
			
			return day;
		}
	   
	   /**
	    * 获取手机相册文件
	    * @param mContext
	    * @return
	    */
	   public static  List<PhoneGralleryMode> getPhoneGrallery(Context mContext,String filename){
		   // Lists every image whose album display name equals filename, newest first by
		   // DATE_ADDED. A null cursor gives an empty list.
		   List<PhoneGralleryMode> modelist = new ArrayList<PhoneGralleryMode>();
			  String[] projection = { MediaStore.Images.ImageColumns._ID,
					  MediaStore.Images.ImageColumns.BUCKET_ID,
					  MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					  MediaStore.Images.ImageColumns.DISPLAY_NAME,
					  MediaStore.Images.ImageColumns.DATA, 
					  MediaStore.Images.ImageColumns.DATE_TAKEN, };
		   // The album name is bound through the ? placeholder, so quotes or other SQL characters
		   // in filename are matched literally.
		   String selection  = "bucket_display_name=?";
		   ContentResolver cr = mContext.getContentResolver();
		     Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
		    		 selection  , new String[] { filename }, 
		    		 MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		         if (cursor != null) {
		        	 System.out.println("查询全部的结果"+cursor.getCount());
		           while (cursor.moveToNext()) {
		        		   // BUCKET_ID identifies the album and is stored as filenameId next to
		        		   // the display name.
		        		   String filenameId=cursor.getString(cursor
		                           .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
		                  
						// DATE_TAKEN is in milliseconds, so it goes straight into new Date and
						// into setMillionTime.
						long millionTime = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						long imageId = cursor
								.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						String path = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						// The taken time is rendered as a day only, in the device's default time
						// zone.
						SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
						String datetime = format.format(new Date(millionTime));
		               PhoneGralleryMode temp = new PhoneGralleryMode();
		                // filename comes from the argument rather than the BUCKET_DISPLAY_NAME
		                // column; the selection makes the two equal.
		                temp.setFilename(filename);
		                temp.setDate(datetime);
		                temp.setMillionTime(millionTime);
		                temp.setFilenameId(filenameId);
		                temp.setImageid(imageId);
		                temp.setPath(path);
		                modelist.add(temp);
		           System.out.println(filename+">>>>>>>"+path+">>>>>>"+datetime);
		           }
		           if (!cursor.isClosed()) {
		               cursor.close();
		           }
		           return modelist;
		       }
			return modelist;
	   }
	   
	   
	   /**
	    * Returns one entry per album: its display name, the number of images in it, and one image
	    * path from the group.
	    */
	   public static List<PhoneGralleryMode> getGralleryList(Context mContext){
		   List<PhoneGralleryMode> modelist = new ArrayList<PhoneGralleryMode>();
			  // The count expression is the sixth projection entry. It is read by position 5 below
			  // because getColumnIndex has no plain column name to match it.
			  String[] projection = { MediaStore.Images.ImageColumns._ID,
					  MediaStore.Images.ImageColumns.BUCKET_ID,
					  MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					  MediaStore.Images.ImageColumns.DATA, 
					  MediaStore.Images.ImageColumns.DATE_TAKEN, 
					  
				 "count(" +MediaStore.Images.ImageColumns._ID + ")"
			  };
		      // 通过闭合括号注入group by，按相册分组
		      String selection  = " 0==0) group by bucket_display_name --(";
		   // The selection above starts with 0==0, which is always true, then a closing
		   // parenthesis and group by bucket_display_name. It ends with --(, which turns
		   // everything after it into an SQL comment. The grouping therefore relies on the
		   // provider wrapping the selection in parentheses. No selection arguments are bound.
		   String sortOrder  = "";
		   ContentResolver cr = mContext.getContentResolver();
		     Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
		    		 selection  , null, sortOrder);
		         if (cursor != null) {
		        	 System.out.println("查询全部的结果"+cursor.getCount());
		           while (cursor.moveToNext()) {
		        		String filename=cursor.getString(cursor
		                           .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
		        		// Position 5 is count(_id), the number of images in the album group.
		        		int count = cursor.getInt(5);
						// DATA is not aggregated, so for each group its value comes from one of
						// the group's rows as SQLite picks it.
						String path = cursor
								.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
		                System.out.println(filename+">>>>>"+count+">>>>>>>"+path);
		                PhoneGralleryMode temp = new PhoneGralleryMode();
		                temp.setFilename(filename);
		                temp.setImageCount(count);
		                temp.setPath(path);
		                modelist.add(temp);
		           }
		           if (!cursor.isClosed()) {
		               cursor.close();
		           }
		           return modelist;
		       }
			return modelist;
	   }
	   
	   
	   /**
	    * 判断产检将要开始的状态
	    * @param year
	    * @param month
	    * @param dayOfMonth
	    * @return
	    */
	   public static int getExaminationState(int year , int month , int dayOfMonth){
		   // month is zero-based, as Calendar.set expects, while the month values read back below
		   // are made one-based. Returns WILL_BEGINING when the date is today or up to 30 days
		   // ahead, TIME_OUT when it has passed, and UNFINISH when it is further away. Calendar is
		   // lenient, so an out-of-range day such as 32 rolls into the next month before comparing.
		   Calendar mWillBieginCalendar = Calendar.getInstance();
	       mWillBieginCalendar.set(year, month, dayOfMonth);
	       // Day-of-year values let a same-year comparison count days directly. Target day 125 and
	       // today's day 100 give 25, so the result is WILL_BEGINING.
	       int willBeginDayOfYear = mWillBieginCalendar.get(Calendar.DAY_OF_YEAR);
	       int willBeginYear = mWillBieginCalendar.get(Calendar.YEAR);
	       // Month and day of month are used only for the December-to-January crossing below.
	       int willBeginMonth = mWillBieginCalendar.get(Calendar.MONTH) + 1;
	       int willBeginDayOfMonth = mWillBieginCalendar.get(Calendar.DAY_OF_MONTH);
	       
	       Calendar mCalendar = Calendar.getInstance();
	       mCalendar.setTimeInMillis(System.currentTimeMillis());
	       int nowYear = mCalendar.get(Calendar.YEAR);
	       int nowMonth = mCalendar.get(Calendar.MONTH) + 1;
	       int nowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
	       int nowDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
	       
	        if(willBeginYear == nowYear){
	               int temp = (willBeginDayOfYear - nowDayOfYear);
	               if(temp >= 0 && temp <= 30){
	                   return BabyVaccineAndExaminationState.WILL_BEGINING;
	               }else if(temp > 30 ){
	                   return BabyVaccineAndExaminationState.UNFINISH;
	               }else if(temp < 0){
	                   return BabyVaccineAndExaminationState.TIME_OUT;
	               }
	           }else if(willBeginYear > nowYear){
	               // A target two or more years ahead is always UNFINISH.
	               int tempYear = willBeginYear - nowYear;
	               if(tempYear == 1){
	                   if(willBeginMonth == 1 && nowMonth == 12){
	                       // Only a December-to-January crossing is counted in days; any other
	                       // date in the next year returns UNFINISH. Example: now December 20,
	                       // target January 5 gives 31 - 20 + 5 = 16, so WILL_BEGINING.
	                       int tempDay = 31 - nowDay + willBeginDayOfMonth;
	                       if(tempDay >= 0 && tempDay <= 30){
	                           return BabyVaccineAndExaminationState.WILL_BEGINING;
	                       }else if(tempDay > 30){
	                           return BabyVaccineAndExaminationState.UNFINISH;
	                       }
	                   }else{
	                       return BabyVaccineAndExaminationState.UNFINISH;
	                   }
	               }else{
	                   return BabyVaccineAndExaminationState.UNFINISH;
	               }
	           }else if(willBeginYear < nowYear){
	               // Any earlier year is TIME_OUT, regardless of month and day.
	               return BabyVaccineAndExaminationState.TIME_OUT;
	           }
	           return BabyVaccineAndExaminationState.UNFINISH;
	   }
	   
	   /**
		 * 判断疫苗接种将要开始的状态
		 * @return WILL_BEGINING：30天内将开始 TIME_OUT：接种时间已过 UNFINISH：30天以后
		 */
		public static int getVaccineState(int year , int month , int dayOfMonth ){
			// Classifies the date the same way getExaminationState does, with the same zero-based
			// month argument and 30-day window. It also prints the normalized target date.
			Calendar mWillBieginCalendar = Calendar.getInstance();
		       mWillBieginCalendar.set(year, month, dayOfMonth);
		       int willBeginDayOfYear = mWillBieginCalendar.get(Calendar.DAY_OF_YEAR);
		       int willBeginYear = mWillBieginCalendar.get(Calendar.YEAR);
		       int willBeginMonth = mWillBieginCalendar.get(Calendar.MONTH) + 1;
		       int willBeginDayOfMonth = mWillBieginCalendar.get(Calendar.DAY_OF_MONTH);
		       // The printed month has had 1 added, so a month argument of 0 prints as 1.
		       System.out.println("》》》》》》》》》》》reset willBeginYear》》"+willBeginYear+"::::::::::::::reset willBeginMonth"+willBeginMonth+"<<<<<<<<<<<<<reset willBeginDayOfMonth"+willBeginDayOfMonth);
		       
		       Calendar mCalendar = Calendar.getInstance();
		       mCalendar.setTimeInMillis(System.currentTimeMillis());
		       int nowYear = mCalendar.get(Calendar.YEAR);
		       int nowMonth = mCalendar.get(Calendar.MONTH) + 1;
		       int nowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		       int nowDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		       
		        if(willBeginYear == nowYear){
		               int temp = (willBeginDayOfYear - nowDayOfYear);
		               if(temp >= 0 && temp <= 30){
		                   return BabyVaccineAndExaminationState.WILL_BEGINING;
		               }else if(temp > 30 ){
		                   return BabyVaccineAndExaminationState.UNFINISH;
		               }else if(temp < 0){
		                   return BabyVaccineAndExaminationState.TIME_OUT;
		               }
		           }else if(willBeginYear > nowYear){
		               int tempYear = willBeginYear - nowYear;
		               if(tempYear == 1){
		                   if(willBeginMonth == 1 && nowMonth == 12){
		                       // December is taken as 31 days. Example: now December 31 and target
		                       // January 30 give 30, WILL_BEGINING; target January 31 gives 31,
		                       // UNFINISH.
		                       int tempDay = 31 - nowDay + willBeginDayOfMonth;
		                       if(tempDay >= 0 && tempDay <= 30){
		                           return BabyVaccineAndExaminationState.WILL_BEGINING;
		                       }else if(tempDay > 30){
		                           return BabyVaccineAndExaminationState.UNFINISH;
		                       }
		                   }else{
		                       return BabyVaccineAndExaminationState.UNFINISH;
		                   }
		               }else{
		                   return BabyVaccineAndExaminationState.UNFINISH;
		               }
		           }else if(willBeginYear < nowYear){
		               return BabyVaccineAndExaminationState.TIME_OUT;
		           }
		           return BabyVaccineAndExaminationState.UNFINISH;
		}
		
		
	   /**
	    * Moves a date with a one-based month back by one day, three days or one week, as chosen by
	    * type, and returns it as yyyy-MM-dd. Month ends come from explicit branches. A date that
	    * stays within its month just has the offset subtracted, e.g. a week before month 5 day 20
	    * is day 13.
	    */
	   public static String getExaminationOrVanniceAlertTime(int year , int month ,int dayOfMonth,int type){
		   DecimalFormat format = new DecimalFormat("00");
		   if(type == ALERT_TIME_BEFORE_ONE_DAY){
			   // January 1 wraps to December 31 of the previous year. Other first days move into
			   // the previous month, whose day is picked by that month's parity (July, like August,
			   // has 31) and, for February, by isLeapYear.
			   if(month == 1 && dayOfMonth == 1){
				   year = year -1;
				   month = 12;
				   dayOfMonth = 31;
			   }else{
				   if(month <= 7){
				       if(dayOfMonth == 1){
				           month = month - 1;
				           // The previous months here are 1–6. Odd ones (1, 3, 5) end on 31, month
				           // 2 ends on 28 or 29, and months 4 and 6 end on 30. Example: the 1st of
				           // May gives April 30, and the 1st of March in a leap year gives
				           // February 29.
				           if(month % 2 == 1){
				               dayOfMonth = 31;
				           }else if(month == 2){
				        	   if(isLeapYear(year)){
				        		   dayOfMonth = 29;
				        	   }else{
				        		   dayOfMonth = 28;
				        	   }
				           }else{
				               dayOfMonth = 30;
				           }
				       }else{
				           dayOfMonth = dayOfMonth - 1 ;
				       }
				   }else if(month > 7){
				      if(dayOfMonth == 1){
				          month = month - 1;
				          // The previous months here are 7–11. Months 9 and 11 end on 30, while 7,
				          // 8 and 10 end on 31. Example: the 1st of October gives September 30,
				          // and the 1st of August gives July 31.
				          if(month % 2 == 1 && month > 7){
				              dayOfMonth = 30;
				          }else{
				              dayOfMonth = 31;
				          }
				      }else{
				          dayOfMonth = dayOfMonth -1;
				      }
				  }
			   }
		   }else if(type == ALERT_TIME_BEFORE_THREE_DAY){
			   // January 1–3 map to December 29–31 of the previous year, that is 28 plus the day.
			   if(month == 1 && dayOfMonth <= 3){
				   year = year - 1;
				   month = 12;
				   if(dayOfMonth == 1){
					   dayOfMonth = 29;
				   }else if(dayOfMonth == 2){
					   dayOfMonth = 30;
				   }else if(dayOfMonth == 3){
					   dayOfMonth = 31;
				   }
			   }else{
				   if(month <=7){
				       if(dayOfMonth<=3){
				           month = month -1;
				           // Day d of the first three maps to the previous month's last day - 3 +
				           // d. For example, the 2nd of April gives March 30, and in a leap year
				           // the 1st of March gives February 27.
				           if(month % 2 == 1){
				              if(dayOfMonth == 1){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 30;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 31;
				              }
				           }else if(month == 2){
				              if(isLeapYear(year)){
				                  if(dayOfMonth == 1){
				                      dayOfMonth = 27;
				                  }else if(dayOfMonth == 2){
				                      dayOfMonth = 28;
				                  }else if(dayOfMonth == 3){
				                      dayOfMonth = 29;
				                  }
				              }else{
				                  if(dayOfMonth == 1){
				                      dayOfMonth = 26;
				                  }else if(dayOfMonth == 2){
				                      dayOfMonth = 27;
				                  }else if(dayOfMonth == 3){
				                      dayOfMonth = 28;
				                  }
				              }
				           }else{
				              // The previous month is 4 or 6, with 30 days, so the 1st of May
				              // gives April 28.
				              if(dayOfMonth == 1){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 30;
				              }
				           }
				       }else{
				           dayOfMonth = dayOfMonth - 3;
				       }
				   }else if(month > 7){
				      if(dayOfMonth<=3){
				          month = month -1;
				          // The same last day - 3 + d rule applies to previous months 7–11. The
				          // 1st of September gives August 29, and the 3rd of October gives
				          // September 30.
				          if(month % 2 == 1 && month > 7){
				              if(dayOfMonth == 1){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 30;
				              }
				          }else{
				              if(dayOfMonth == 1){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 30;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 31;
				              }
				          }
				      }else{
				          dayOfMonth = dayOfMonth - 3;
				      }
				  }
			   }
		   }else if(type == ALERT_TIME_BEFORE_WEEK){
			   // January 1–7 map to December 25–31 of the previous year, that is 24 plus the day.
			   if(month == 1 && dayOfMonth <= 7){
				   month = 12;
				   year = year -1;
				   if(dayOfMonth == 1){
					   dayOfMonth = 25;
				   }else if(dayOfMonth == 2){
					   dayOfMonth = 26;
				   }else if(dayOfMonth == 3){
					   dayOfMonth = 27;
				   }else if(dayOfMonth == 4){
					   dayOfMonth = 28;
				   }else if(dayOfMonth == 5){
					   dayOfMonth = 29;
				   }else if(dayOfMonth == 6){
					   dayOfMonth = 30;
				   }else if(dayOfMonth == 7){
					   dayOfMonth = 31;
				   }
			   }else{
				   if(month <= 7){
				        if(dayOfMonth <= 7){
				          month = month -1;
				          // The week branches use last day - 7 + d. The 1st of April gives March
				          // 25, and in a non-leap year the 1st of March gives February 22.
				          if(month % 2 == 1){
				              if(dayOfMonth == 1){
				                  dayOfMonth = 25;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 26;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 27;
				              }else if(dayOfMonth == 4){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 5){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 6){
				                  dayOfMonth = 30;
				              }else if(dayOfMonth == 7){
				                  dayOfMonth = 31;
				              }
				          }else if(month == 2){
				              if(isLeapYear(year)){
				                  if(dayOfMonth == 1){
				                      dayOfMonth = 23;
				                  }else if(dayOfMonth == 2){
				                      dayOfMonth = 24;
				                  }else if(dayOfMonth == 3){
				                      dayOfMonth = 25;
				                  }else if(dayOfMonth == 4){
				                      dayOfMonth = 26;
				                  }else if(dayOfMonth == 5){
				                      dayOfMonth = 27;
				                  }else if(dayOfMonth == 6){
				                      dayOfMonth = 28;
				                  }else if(dayOfMonth == 7){
				                      dayOfMonth = 29;
				                  }
				              }else{
				                  if(dayOfMonth == 1){
				                      dayOfMonth = 22;
				                  }else if(dayOfMonth == 2){
				                      dayOfMonth = 23;
				                  }else if(dayOfMonth == 3){
				                      dayOfMonth = 24;
				                  }else if(dayOfMonth == 4){
				                      dayOfMonth = 25;
				                  }else if(dayOfMonth == 5){
				                      dayOfMonth = 26;
				                  }else if(dayOfMonth == 6){
				                      dayOfMonth = 27;
				                  }else if(dayOfMonth == 7){
				                      dayOfMonth = 28;
				                  }
				              }
				          }else{
				              if(dayOfMonth == 1){
				                  dayOfMonth = 24;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 25;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 26;
				              }else if(dayOfMonth == 4){
				                  dayOfMonth = 27;
				              }else if(dayOfMonth == 5){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 6){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 7){
				                  dayOfMonth = 30;
				              }
				          }
				      }else{
				              // Days after the 7th stay in the same month, e.g. the 20th becomes
				              // the 13th.
				              dayOfMonth = dayOfMonth - 7;
				      }
				   }else if(month > 7){
				    if(dayOfMonth <=7){
				          month = month -1;
				          // Previous months 9 and 11 have 30 days, while 7, 8 and 10 have 31. The
				          // 1st of October gives September 24, and the 1st of September gives
				          // August 25.
				          if(month % 2 == 1 && month > 7){
				              if(dayOfMonth == 1){
				                  dayOfMonth = 24;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 25;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 26;
				              }else if(dayOfMonth == 4){
				                  dayOfMonth = 27;
				              }else if(dayOfMonth == 5){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 6){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 7){
				                  dayOfMonth = 30;
				              }
				          }else{
				              if(dayOfMonth == 1){
				                  dayOfMonth = 25;
				              }else if(dayOfMonth == 2){
				                  dayOfMonth = 26;
				              }else if(dayOfMonth == 3){
				                  dayOfMonth = 27;
				              }else if(dayOfMonth == 4){
				                  dayOfMonth = 28;
				              }else if(dayOfMonth == 5){
				                  dayOfMonth = 29;
				              }else if(dayOfMonth == 6){
				                  dayOfMonth = 30;
				              }else if(dayOfMonth == 7){
				                  dayOfMonth = 31;
				              }
				          }
				      }else{
				              dayOfMonth = dayOfMonth - 7;
				      }
				  }
			   }
		   }
		   // Month and day go through the 00 pattern, so month 3 and day 7 come out as 03 and 07.
		   return year+"-"+format.format(month)+"-"+format.format(dayOfMonth);
	   }
	   
	   /**
	    * Gregorian rule: a year divisible by 100 is leap only when it is also divisible by 400,
	    * and any other year is leap when divisible by 4. For example, 300 is not leap, while 400
	    * and 104 are.
	    */
	   private static boolean isLeapYear(int year){
		      if(year % 100 == 0){
		          return year % 400 == 0;
		      } 
		      return year % 4 == 0;
		 }
	   
	   
	   /**
	    * 获取页面上头见时间显示
	    * @param createTime
	    * @param nowTime
	    * @return
	    */
	   public static String getFeedCreatedTime(String createTime,String nowTime){
		   // Shows only the time of day when createTime falls on the same calendar day as nowTime,
		   // and otherwise returns createTime unchanged. Both are first parsed as yyyy-MM-dd,
		   // which ignores any time part, so the comparison is at day precision. The same-day path
		   // then needs createTime in yyyy-MM-dd HH:mm:ss form; a same-day value with 08:30:15
		   // returns "08:30:15". A parse failure is printed and null is returned.
		   String s = null;
		   SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");
		   SimpleDateFormat format2=new SimpleDateFormat("HH:mm:ss");
			try {
				Date feedTime = format1.parse(createTime);
				Date now = format1.parse(nowTime);
				if(feedTime.getTime()==now.getTime()){
					SimpleDateFormat format3=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date temp = format3.parse(createTime);
					s = format2.format(temp);
				}else{
					s = createTime;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		   return s;
	   }
	   
	   public static String getFeedTime(long creeatedTime ,long now){
		 Calendar feedTime = Calendar.getInstance();
		 feedTime.setTimeInMillis(creeatedTime);
		 
		 Calendar current = Calendar.getInstance();
		 current.setTimeInMillis(now);
		 
		 int year = feedTime.get(Calendar.YEAR);
		 int month = feedTime.get(Calendar.MONTH);
		 int day = feedTime.get(Calendar.DAY_OF_MONTH);
		 int hour = feedTime.get(Calendar.HOUR_OF_DAY);
		 int minute = feedTime.get(Calendar.MINUTE);
		 
		 int curYear = current.get(Calendar.YEAR);
		 int curMonth = current.get(Calendar.MONTH);
		 int curDay = current.get(Calendar.DAY_OF_MONTH);
		 int curHour = current.get(Calendar.HOUR_OF_DAY);
		 int curMinute = current.get(Calendar.MINUTE);
		 
		 String s = null;
		 // Relative wording is used only within one calendar day in the default time zone; any
		 // other day shows the creation date.
		 if(curYear==year && curMonth ==month && curDay == day){
			 // Hours are compared before minutes, so 10:59 to 11:01 gives "1小时前" rather than a
			 // minute count. Within one hour the minute difference is used, e.g. 10:05 to 10:45
			 // gives "40分钟前".
			 if(curHour == hour){
				  if(curMinute == minute){
					   s = "刚刚";
				   }else{
					   s =(curMinute - minute) + "分钟前";
				   }
			  }else{
				  s =(curHour - hour) + "小时前";
			  }
			
		 }else{
			 // Feeds from other days show the creation date as yyyy-MM-dd.
			 SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");
			 Date date = new Date(creeatedTime);
			  s = format1.format(date);
		 }
		 return s;
	}
	   
	   
	   /**
	    * 获取设备信息 DEVICE_ID   MAC
	    * @param context
	    * @return
	    */
	public static String getDeviceInfo(Context context) {  
	    // Builds a JSON string with a mac field and a device_id field. device_id falls back from
	    // the telephony device id to the MAC address, and then to Settings.Secure.ANDROID_ID,
	    // whenever the previous value is null or empty. Any exception in these calls is printed
	    // and null is returned.
	    try{  
	    	JSONObject json = new JSONObject();
	        TelephonyManager tm = (TelephonyManager) context  
	                .getSystemService(Context.TELEPHONY_SERVICE);  
	        String device_id = tm.getDeviceId(); 
	        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	        String mac = wifi.getConnectionInfo().getMacAddress();  
	        // org.json removes a key whose value is put as null, so a null MAC leaves mac out of
	        // the output.
	        json.put("mac", mac);        
	         
	        if( TextUtils.isEmpty(device_id) ){  
	        device_id = mac;  
	        }  
	         
	        if( TextUtils.isEmpty(device_id) ){  
	        device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);  
	        }  
	        json.put("device_id", device_id);  
	         
	        return json.toString();
	         
	    }catch(Exception e){  
	        e.printStackTrace();
	    }  
	    return null; 
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 100 into the file at filename, creating or
	 * overwriting it. A missing directory or a write error is printed and not passed to the
	 * caller.
	 */
	public static void saveFile(Bitmap bd , String filename){
		BufferedOutputStream bos;
		File f = new File(filename);
		try {
			bos = new BufferedOutputStream(new FileOutputStream(f));
			bd.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		 bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
