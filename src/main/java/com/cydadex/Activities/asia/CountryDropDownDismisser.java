/*
 * Runnable that closes the drop-down list of the given activity's country field when it runs.
 */
package com.cydadex.Activities.asia;

class CountryDropDownDismisser implements Runnable {
   final AsiaRegisterActivity activity;

   CountryDropDownDismisser(AsiaRegisterActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.country.dismissDropDown();
   }
}
