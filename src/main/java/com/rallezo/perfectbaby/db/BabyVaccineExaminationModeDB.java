/*
 * Saves and queries per-baby vaccine and examination state rows through an ORMLite DAO that
 * BabyVaccineExaminationModeDB_ injects. A row carries a babyid, a type separating kinds of
 * schedule, a pid used for ordering, and isShown and isFinished flags. Each method catches
 * SQLException and prints it, then returns null, 0 or false, so callers cannot tell a failed query
 * from an empty one.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class BabyVaccineExaminationModeDB {

	@OrmLiteDao(helper = DatabaseHelper.class, model = BabyVaccineAndExaminationState.class)
	Dao<BabyVaccineAndExaminationState, Integer> vaccineExaminationDao;
	
	/**
	 * Inserts when the row's id is new and updates otherwise.
	 */
	public void insertOrUpdata(BabyVaccineAndExaminationState mode){
		try {
			vaccineExaminationDao.createOrUpdate(mode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 产检内容表患者id查询*/
	public List<BabyVaccineAndExaminationState> getExaminationContentModesByPid(String babyid, int type){
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		List<BabyVaccineAndExaminationState> list = null;
		try {
			// Matches one baby and one type without an isShown filter, in ascending pid order. The
			// result is null only if the query throws.
			qb.where().eq("babyid", babyid).and().eq("type", type);
			qb.orderBy("pid", true);
			list = vaccineExaminationDao.query(qb.prepare());
			if(list == null)
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<BabyVaccineAndExaminationState> getVaccineContentModesByPid(String babyid, int type){
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		List<BabyVaccineAndExaminationState> list = null;
		try {
			// Same as the query above, but only rows whose isShown is true.
			qb.where().eq("babyid", babyid).and().eq("type", type).and().eq("isShown",true);
			qb.orderBy("pid", true);
			list = vaccineExaminationDao.query(qb.prepare());
			if(list == null)
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public int getCount(String babyid, int type){
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		int i = 0;
		try {
			// Counts the rows the unfiltered examination query would return by loading them all; 0
			// when none match or the query fails.
			qb.where().eq("babyid", babyid).and().eq("type", type);
			qb.orderBy("pid", true);
			List<BabyVaccineAndExaminationState> temp = vaccineExaminationDao.query(qb.prepare());
			if(temp != null)
				i = temp.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}
	/** 疫苗查询表babyid获取babyBirthday*/
	public String getBabyBirthday(String babyid, int type){
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		String birthdy = null;
		try {
			qb.where().eq("babyid", babyid).and().eq("type", type);
			// Filtering on one babyid and grouping by it leaves one row, and the birthday is read
			// from that row. Returns null when no row matches.
			qb.groupBy("babyid");
			List<BabyVaccineAndExaminationState> temp = vaccineExaminationDao.query(qb.prepare());
			if(temp != null && temp.size() > 0)
				birthdy = temp.get(0).getBirthday();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return birthdy;
	}
	/** 疫苗表产检内容vaccineId查询*/
	public List<BabyVaccineAndExaminationState> getExaminationContentModesByVaccineId(int vaccineId, String babyId){
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		List<BabyVaccineAndExaminationState> list = null;
		try {
			// Returns every row for one vaccine of one baby, of any type and in no set order.
			qb.where().eq("vaccineId", vaccineId).and().eq("babyid", babyId);
			list = vaccineExaminationDao.query(qb.prepare());
			if(list == null)
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public boolean isAllVaccineUnfinished(int vaccineId, int type){
		boolean flag = false;
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		try {
			// ne(isFinished, false) selects the finished rows, and the result is true when there
			// are none. There is no babyid filter, so a finished row of any baby with this
			// vaccineId and type makes it false. A failed query also gives false.
			qb.where().eq("vaccineId", vaccineId).and().eq("type", type).and().ne("isFinished", false);
			List<BabyVaccineAndExaminationState> temp = vaccineExaminationDao.query(qb.prepare());
			if(temp == null || temp.size() <= 0){
				flag = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean isOneVaccineFinished(int vaccineId, int type){
		boolean flag = false;
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		try {
			// True only when exactly one finished row exists; zero rows or two or more give false,
			// as does a failed query. No babyid filter applies here.
			qb.where().eq("vaccineId", vaccineId).and().eq("type", type).and().eq("isFinished", true);
			List<BabyVaccineAndExaminationState> temp = vaccineExaminationDao.query(qb.prepare());
			if(temp != null && temp.size() > 0){
				if(temp.size() == 1){
					flag = true;
				}else {
					flag = false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public List<BabyVaccineAndExaminationState> getVaccineContentModesByType(int typeVaccine, String loginUserId) {
		QueryBuilder<BabyVaccineAndExaminationState, Integer> qb = vaccineExaminationDao.queryBuilder();
		List<BabyVaccineAndExaminationState> list = null;
		try {
			// Shown rows of one type across all babies of one login user, in pid order.
			qb.where().eq("type", typeVaccine).and().eq("isShown",true).and().eq("loginUserId", loginUserId);
			qb.orderBy("pid", true);
			list = vaccineExaminationDao.query(qb.prepare());
			if(list == null)
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
