/*
 * Pairs one vaccine entry with this baby's stored vaccine-or-examination state record, plus a
 * separate time string, so one list item holds everything it shows.
 */
package com.rallezo.perfectbaby.mode;

//each item of vaccine mode
public class BabyVaccineMode {
	VaccineTimeMode vaccine;
	BabyVaccineAndExaminationState babyState;
	String vaccineTime;

	public VaccineTimeMode getVaccine() {
		return vaccine;
	}

	public void setVaccine(VaccineTimeMode vaccine) {
		this.vaccine = vaccine;
	}

	public BabyVaccineAndExaminationState getBabyState() {
		return babyState;
	}

	public void setBabyState(BabyVaccineAndExaminationState babyState) {
		this.babyState = babyState;
	}

	public String getVaccineTime() {
		return vaccineTime;
	}

	public void setVaccineTime(String vaccineTime) {
		this.vaccineTime = vaccineTime;
	}

}
