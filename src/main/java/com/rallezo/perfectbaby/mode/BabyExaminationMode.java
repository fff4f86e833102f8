/*
 * Pairs one examination title row with this baby's stored vaccine-or-examination state record, so
 * one list item carries both the examination details and the baby's progress on it.
 */
package com.rallezo.perfectbaby.mode;

//each item of baby examination mode
public class BabyExaminationMode {

	ExaminationTitleMode examination;
	BabyVaccineAndExaminationState babyState;

	public ExaminationTitleMode getExamination() {
		return examination;
	}

	public void setExamination(ExaminationTitleMode examination) {
		this.examination = examination;
	}

	public BabyVaccineAndExaminationState getBabyState() {
		return babyState;
	}

	public void setBabyState(BabyVaccineAndExaminationState babyState) {
		this.babyState = babyState;
	}

}
