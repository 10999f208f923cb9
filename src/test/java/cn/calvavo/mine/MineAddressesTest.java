/*
 * Checks the delivery-address list reached from the Mine tab: adding an address with a picked
 * region, editing one and making it the default, leaving an editor before its region lists arrive,
 * and refusing an address with no name. The list screen opens each editor for a result. After
 * saving, the test hands that result back and waits for the list to build a new adapter. Every
 * check on the list is matched against the server's stored rows, which address() reads again on
 * each call.
 */
package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.ui.activitys.AddDressActivity;
import cn.calvavo.ui.activitys.AllAdressActivity;
import cn.calvavo.ui.activitys.HomeActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Mine tab job 4: my delivery addresses. */
public class MineAddressesTest extends MineTest {

    /**
     * Both fields are set by openList and used by every helper for the rest of the test.
     */
    private AllAdressActivity all;
    private ListView list;

    @Test
    public void addsEditsAndMakesDefaultAndTheListFollows() {
        openList();
        assertEquals("张小乐", name(0));

        AddDressActivity add = addNew();
        fill(add, "王小明", "13900000009", "南山区科技路8号");
        pickRegion(add, 2, "广东省", 1, "深圳市");
        saveAndReturn(add);
        // The list holds one row besides the addresses, so a count of 3 means two addresses.
        assertEquals(2, list.getCount() - 1);
        assertEquals("王小明", name(1));
        JsonObject added = address("王小明");
        // Spinner positions are not the stored ids: position 2 and position 1 are saved as
        // province 5 and city 7. A new address is not the default.
        assertEquals("5", added.get("province").getAsString());
        assertEquals("7", added.get("city").getAsString());
        assertEquals("0", added.get("is_default").getAsString());

        // Tapping a row opens the editor for a result, and that request is read back here to build
        // the editor.
        list.performItemClick(row(list, 1), 1, 1);
        IntentForResult open = shadowOf(all).getNextStartedActivityForResult();
        AddDressActivity edit = start(AddDressActivity.class, open.intent);
        // The editor first shows the address's own region, each name followed by a space, rather
        // than the default first region.
        waitFor("own region", () -> "广东省 ".equals(text(edit, R.id.province)) && "深圳市 ".equals(text(edit, R.id.city)));
        assertEquals("王小明", text(edit, R.id.userName));
        ((TextView) edit.findViewById(R.id.detail_address)).setText("南山区科技路9号");
        ((CheckBox) edit.findViewById(R.id.cb_default_add)).setChecked(true);
        saveAndReturn(edit);
        // The new default moves to the top and its marker uses the pay drawable, while the earlier
        // default loses its flag on the server.
        assertEquals("王小明", name(0));
        assertEquals(R.drawable.pay, shadowOf(((ImageView) row(list, 0).findViewById(R.id.isDefault)).getBackground()).getCreatedFromResId());
        assertEquals("南山区科技路9号", address("王小明").get("address").getAsString());
        assertEquals("7", address("王小明").get("city").getAsString());
        assertEquals("1", address("王小明").get("is_default").getAsString());
        assertEquals("0", address("张小乐").get("is_default").getAsString());
    }

    @Test
    public void backFromAnEditBeforeTheRegionsLoadKeepsItsRegion() {
        openList();
        list.performItemClick(row(list, 0), 0, 0);
        IntentForResult open = shadowOf(all).getNextStartedActivityForResult();
        // Holding the backend's lock keeps its answers back, so the editor is built, changed and
        // left while its region lists are still missing.
        synchronized (backend) { // the region lists have not come yet
            AddDressActivity edit = start(AddDressActivity.class, open.intent);
            ((TextView) edit.findViewById(R.id.detail_address)).setText("朝阳区幸福路2号");
            edit.onBackPressed();
        }
        waitFor("saved", () -> "朝阳区幸福路2号".equals(address("张小乐").get("address").getAsString()));
        // Province 1 and city 2 are still stored, so saving without loaded lists kept the
        // address's own region.
        assertEquals("1", address("张小乐").get("province").getAsString());
        assertEquals("2", address("张小乐").get("city").getAsString());
    }

    @Test
    public void addressWithoutNameIsRefused() {
        openList();
        AddDressActivity add = addNew();
        fill(add, "", "13900000009", "南山区科技路8号");
        click(add.getWindow().getDecorView(), R.id.mRightText);
        waitForToast("姓名不能为空");
        // The server still holds only the single address for uid 1.
        assertEquals(1, ask("Address/getUserAddressList", "uid", "1").getAsJsonArray("results").size());
    }

    private void openList() {
        logIn();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem3);
        all = follow(home, AllAdressActivity.class);
        list = (ListView) all.findViewById(R.id.listview);
        // More than one row means at least one address has loaded beside the extra row.
        waitFor("addresses", () -> list.getCount() > 1);
    }

    private AddDressActivity addNew() {
        click(all.getWindow().getDecorView(), R.id.add_new_address);
        // The editor is opened for a result and then awaited until its default region shows.
        return opened(start(AddDressActivity.class, shadowOf(all).getNextStartedActivityForResult().intent));
    }

    /** Waits until the form has loaded the regions (it shows the first province and its first city). */
    private static AddDressActivity opened(AddDressActivity form) {
        // Region labels carry trailing spaces, so they are trimmed before comparing.
        waitFor("regions", () -> "北京".equals(text(form, R.id.province).trim()) && "北京市".equals(text(form, R.id.city).trim()));
        return form;
    }

    private static void fill(AddDressActivity add, String name, String phone, String street) {
        ((TextView) add.findViewById(R.id.userName)).setText(name);
        ((TextView) add.findViewById(R.id.phone)).setText(phone);
        ((TextView) add.findViewById(R.id.detail_address)).setText(street);
    }

    private static void pickRegion(AddDressActivity add, int province, String provinceName, int city, String cityName) {
        // Each selection first waits for the spinner to hold enough entries. Choosing a province
        // reloads the city spinner, so the province label and the new city count are awaited
        // before a city is chosen.
        waitFor("provinces", () -> ((Spinner) add.findViewById(R.id.sheng)).getCount() > province);
        ((Spinner) add.findViewById(R.id.sheng)).setSelection(province, false);
        waitFor(provinceName, () -> provinceName.equals(text(add, R.id.province).trim())
                && ((Spinner) add.findViewById(R.id.shi)).getCount() > city);
        ((Spinner) add.findViewById(R.id.shi)).setSelection(city, false);
        waitFor(cityName, () -> cityName.equals(text(add, R.id.city).trim()));
    }

    /** Saves, hands the editor's result back to the list as Android would and waits for the reload. */
    private void saveAndReturn(AddDressActivity editor) {
        // The adapter's hash before saving. A reload sets a new adapter, which changes the hash
        // that the last wait compares.
        int before = list.getAdapter().hashCode();
        click(editor.getWindow().getDecorView(), R.id.mRightText);
        waitFor("saved", editor::isFinishing);
        // The editor's own intent is the request the list started, so Robolectric matches the
        // result to that request's code.
        shadowOf(all).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        waitFor("list reloaded", () -> list.getAdapter().hashCode() != before);
    }

    private String name(int i) {
        return ((TextView) row(list, i).findViewById(R.id.userName)).getText().toString();
    }

    /**
     * Reads the server's list afresh on each call, and fails the test if no row has that
     * consignee.
     */
    private JsonObject address(String consignee) {
        JsonArray rows = ask("Address/getUserAddressList", "uid", "1").getAsJsonArray("results");
        for (int i = 0; i < rows.size(); i++) {
            if (consignee.equals(rows.get(i).getAsJsonObject().get("consignee").getAsString())) {
                return rows.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError(consignee + " not stored");
    }
}
