package com.cydadex.Activities.asia;

class AsiaRegisterActivityClosure15 implements Runnable {
   final AsiaRegisterActivity activity;

   AsiaRegisterActivityClosure15(AsiaRegisterActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.country.dismissDropDown();
   }
}
