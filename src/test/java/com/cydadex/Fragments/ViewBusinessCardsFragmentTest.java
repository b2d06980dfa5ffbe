package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.BusinessCardFullView;
import com.cydadex.Activities.instituteConsultant.BusinessCardDetailActivity;
import com.cydadex.Activities.instituteConsultant.EditBusinessCardDetailActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.AppRun;
import com.cydadex.Models.Country;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The business cards one collected, filtered, each opening its detail, its picture and its edit. */
@RunWith(RobolectricTestRunner.class)
public class ViewBusinessCardsFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    private static RecyclerView cards(HomeInstAgentActivity home, int rows) {
        AppRun.openOrgMenu(home, 8);
        RecyclerView list = home.findViewById(R.id.rv_businessCards);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static BusinessCardDetailActivity openCard(RecyclerView list, int position) {
        AppRun.allStarted();
        AppRun.row(list, position).findViewById(R.id.cv_businessCard).performClick();
        return AppRun.open(AppRun.nextStarted());
    }

    @Test
    public void theCardsAreFilteredByActionAndOpenTheirDetailAndPicture() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        RecyclerView list = cards(home, 2);
        assertEquals("Follow up", ((TextView) AppRun.row(list, 1).findViewById(R.id.tv_title)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.filter);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout actions = filter.findViewById(R.id.ll_actions);
        assertEquals("Hot lead", ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        filter.findViewById(R.id.tv_apply).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Priya Nair", ((TextView) AppRun.row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        BusinessCardDetailActivity detail = openCard(list, 0);
        assertEquals("Sunrise Overseas Education", ((TextView) detail.findViewById(R.id.tv_organizationName)).getText().toString());
        assertEquals("15/12/2026", ((TextView) detail.findViewById(R.id.tv_dateMailSend)).getText().toString());
        detail.findViewById(R.id.iv_cardImage).performClick();
        Intent picture = AppRun.nextStarted();
        assertEquals(BusinessCardFullView.class.getName(), picture.getComponent().getClassName());
        AppRun.open(picture);
    }

    @Test
    public void aCardIsEditedFromItsDetail() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        BusinessCardDetailActivity detail = openCard(cards(home, 2), 1);
        detail.findViewById(R.id.btn_edit).performClick();
        EditBusinessCardDetailActivity edit = AppRun.open(AppRun.nextStarted());
        Spinner category = edit.findViewById(R.id.spnr_category);
        AppRun.runUntil(() -> category.getAdapter() != null && ((Spinner) edit.findViewById(R.id.spnr_action)).getAdapter() != null
                && ((Spinner) edit.findViewById(R.id.spnr_template)).getAdapter() != null);
        assertEquals("Tom Walker", ((EditText) edit.findViewById(R.id.et_delegateName)).getText().toString());
        assertEquals(3, category.getSelectedItemPosition());

        ((EditText) edit.findViewById(R.id.et_remarksMeetingNote)).setText("Wants our pathway programme list");
        edit.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Wants our pathway programme list",
                server.data("business_cards").getAsJsonArray().get(1).getAsJsonObject().get("remarks").getAsString());
    }

    @Test
    public void aCardWithoutACountryIsSavedOnceOneIsPicked() {
        server.data("business_cards").getAsJsonArray().get(1).getAsJsonObject().addProperty("country_id", "");
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        openCard(cards(home, 2), 1).findViewById(R.id.btn_edit).performClick();
        EditBusinessCardDetailActivity edit = AppRun.open(AppRun.nextStarted());
        AppRun.runUntil(() -> ((Spinner) edit.findViewById(R.id.spnr_action)).getAdapter() != null
                && ((Spinner) edit.findViewById(R.id.spnr_template)).getAdapter() != null);
        Spinner countries = edit.findViewById(R.id.spnr_countries);
        assertEquals(0, countries.getSelectedItemPosition());

        countries.setSelection(2);
        edit.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(edit::isFinishing);
        assertEquals(((Country) countries.getSelectedItem()).getId(),
                server.data("business_cards").getAsJsonArray().get(1).getAsJsonObject().get("country_id").getAsString());
    }
}
