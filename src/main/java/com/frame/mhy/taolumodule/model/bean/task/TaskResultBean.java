/*
 * Carries a task's outcome back to its caller as JSON: a numeric code, an optional error text, an
 * int and a string payload, and an optional callback name. Each constructor fills only the fields
 * it takes and leaves the rest at 0 or null, and toJson then serializes the whole object with
 * Gson.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.frame.mhy.taolumodule.model.bean.BaseBean;
import com.google.gson.Gson;

public class TaskResultBean extends BaseBean{

    private String callBackName;

    private int code;
    private String error;

    private int idata;
    private String sdata;


    /**
     * Success-style form: error and sdata stay null, and Gson's default settings drop null fields,
     * so toJson emits only code and idata here.
     */
    public TaskResultBean(int code,int idata){
        this.code = code;
        this.idata = idata;
    }
    public TaskResultBean(int code, int idata, String sdata){
        this.code = code;
        this.idata = idata;
        this.sdata = sdata;
    }
    public TaskResultBean(int code, int idata, String sdata, String callBackName){
        this.code = code;
        this.idata = idata;
        this.sdata = sdata;
        this.callBackName = callBackName;
    }

    /**
     * Failure-style form: idata stays 0, so toJson still emits it as 0 next to the error text.
     */
    public TaskResultBean(int code, String error){
        this.code = code;
        this.error = error;
    }

    public TaskResultBean(int code, String error,String sdata){
        this.code = code;
        this.error = error;
        this.sdata = sdata;
    }

    public TaskResultBean(int code, String error,String sdata, String callBackName){
        this.code = code;
        this.error = error;
        this.sdata = sdata;
        this.callBackName = callBackName;
    }


    public TaskResultBean(int code, String error,int idata, String sdata, String callBackName){
        this.code = code;
        this.error = error;
        this.idata = idata;
        this.sdata = sdata;
        this.callBackName = callBackName;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getIdata() {
        return idata;
    }

    public void setIdata(int idata) {
        this.idata = idata;
    }

    public String getSdata() {
        return sdata;
    }

    public void setSdata(String sdata) {
        this.sdata = sdata;
    }

    public String getCallBackName() {
        return callBackName;
    }

    public void setCallBackName(String callBackName) {
        this.callBackName = callBackName;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    /**
     * Named values for the code field; the constructors take a raw int, so callers pass for
     * example ResultCode.CANCEL.getCode(), which is 1.
     */
    public enum ResultCode {
        SUCCESS(0),
        ERROR(-1),
        CANCEL(1),
        NOT_SUPPORT(2);

        ResultCode(int code){
            this.code = code;
        }

        private int code;

        public int getCode(){
            return code;
        }
    }


}
