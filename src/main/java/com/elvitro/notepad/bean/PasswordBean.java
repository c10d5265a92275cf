/*
 * Pairs a success flag with a ConfigBean so both travel as one result; the flag starts false and
 * configBean null.
 */
package com.elvitro.notepad.bean;

public class PasswordBean {
   private  boolean isSuccess;
   private ConfigBean  configBean ;

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
    public void setConfigBean(ConfigBean configBean){
         this.configBean = configBean ;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

}
