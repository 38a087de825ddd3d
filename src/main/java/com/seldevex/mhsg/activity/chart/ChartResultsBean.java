/*
 * Plain holder for chart results: rank and average strings plus a list of exams, exposed through
 * getters and setters. The chart drawing code pairs the average at index i with the exam at index
 * i.
 */
package com.seldevex.mhsg.activity.chart;

import java.util.ArrayList;

public class ChartResultsBean {
    ArrayList<String> rank;
    ArrayList<String> avg;
    ArrayList<ChartResultsExamBean> exam;

    public ArrayList<String> getRank() {
        return rank;
    }

    public void setRank(ArrayList<String> rank) {
        this.rank = rank;
    }

    public ArrayList<String> getAvg() {
        return avg;
    }

    public void setAvg(ArrayList<String> avg) {
        this.avg = avg;
    }

    public ArrayList<ChartResultsExamBean> getExam() {
        return exam;
    }

    public void setExam(ArrayList<ChartResultsExamBean> exam) {
        this.exam = exam;
    }
}
