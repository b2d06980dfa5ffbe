/*
 * Holds the list of scanned business cards under the JSON key scan_card, which Gson binds to the
 * field through @SerializedName and @Expose.
 */
package com.cydadex.Models.businessCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessCardPayload {

@SerializedName("scan_card")
@Expose

private List<BusinessCardModel> scan_card;

public List<BusinessCardModel> getScan_card() {
return scan_card;
}

public void setScan_card(List<BusinessCardModel> scan_card) {
this.scan_card = scan_card;
}
}
