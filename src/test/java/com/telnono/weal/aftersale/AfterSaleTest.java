/*
 * Robolectric tests for the after-sale flow: the tab screen with returnable orders and return
 * records, the apply screen with its reason, remark and photos, the rotation screen, and the
 * record details. Each test logs in and changes the data held by SERVER where it needs to. It then
 * launches screens and checks both the views and what SERVER stored. A photo always takes the same
 * path: the add tile opens a sheet, the camera or album result starts RotationAngleActivity for a
 * result, and that screen's result is handed back to the apply screen, which uploads it behind a
 * loading dialog. Images come from shot(), a 40 by 20 bitmap, so a quarter turn shows up as a
 * width of 20.
 */
package com.telnono.weal.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.AfterSaleActivity;
import com.telnono.weal.activity.AfterSaleTabActivity;
import com.telnono.weal.activity.RecordsDetailsActivity;
import com.telnono.weal.activity.RotationAngleActivity;
import com.telnono.weal.entity.OrderReturnListBean;
import com.telnono.weal.utils.DirUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import shopserver.Model.AfterSale;

/** The after-sale tabs, applying with photos, rotation, record details. */
public class AfterSaleTest extends ShopTest {

    @Test
    public void tabsListReturnableOrdersAndRecords() {
        login();
        // With the extra orders the returnable tab holds nine rows. Row 7 is a long order whose
        // product list stops after its fifth product, and row 8 holds two products.
        sevenNewerOrders();
        AfterSaleTabActivity tabs = launch(AfterSaleTabActivity.class);
        RecyclerView orders = list(tabs, 0);
        assertEquals(9, orders.getAdapter().getItemCount());
        assertTrue(texts(row(orders, R.id.rv, 8)).contains("2.生菜"));
        assertEquals(5, products(row(orders, R.id.rv, 7)));
        assertEquals(2, products(row(orders, R.id.rv, 8)));
        View longOrder = row(orders, R.id.rv, 7);
        assertTrue(texts(longOrder).contains("5.莧菜"));
        assertFalse(texts(longOrder).contains("6.油麥菜"));
        // Expanding row 7 shows up to its seventh product and keeps the row's apply button.
        longOrder.findViewById(R.id.ll_down).performClick();
        settle();
        assertTrue(texts(longOrder).contains("7.椰菜"));
        assertTrue(texts(longOrder).contains("申請售後"));
        // Row 7 belongs to order 3, so the intent that starts AfterSaleActivity carries that
        // order's bean.
        longOrder.findViewById(R.id.rl_again).performClick();
        Intent apply = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("3", ((OrderReturnListBean) apply.getSerializableExtra("data")).getOrder_id());

        // The records tab holds a single return, for order 2, with its status drawn in #35994E.
        // Tapping the row passes the order id to the details screen as a Serializable extra.
        RecyclerView records = list(tabs, 1);
        assertEquals(1, records.getAdapter().getItemCount());
        View record = row(records, R.id.rv, 0);
        assertTrue(texts(record).contains("訂單號：202312200002"));
        assertEquals(Color.parseColor("#35994E"), ((TextView) record.findViewById(R.id.tv_status)).getCurrentTextColor());
        record.performClick();
        Intent details = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RecordsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getSerializableExtra("order_id"));
    }

    @Test
    public void aFailedPageOfReturnableOrdersIsAskedAgain() {
        login();
        // twenty more rows of order 1, so that the list has a second page of two
        SERVER.edit(db -> db.orders.addAll(Collections.nCopies(20, db.orders.get(0))));
        RecyclerView orders = list(launch(AfterSaleTabActivity.class), 0);
        // With the twenty copies there are 22 returnable rows, so the first page holds 20 and the
        // second page the remaining 2.
        assertEquals(20, orders.getAdapter().getItemCount());
        // The scroll made inside offline adds no rows. The plain scroll after it must ask for the
        // same second page again, or the count would not reach 22.
        offline(() -> toEnd(orders, R.id.rv));
        assertEquals(20, orders.getAdapter().getItemCount());
        toEnd(orders, R.id.rv);
        assertEquals(22, orders.getAdapter().getItemCount());
    }

    @Test
    public void recordDetailsShowTheReturn() {
        login();
        // The cast picks the Serializable overload of putExtra, matching how the records tab's
        // intent is read back with getSerializableExtra in the first test.
        Intent intent = new Intent().putExtra("order_id", (Serializable) "2");
        List<String> shown = texts(launch(RecordsDetailsActivity.class, intent).getWindow().getDecorView());
        assertTrue(shown.contains("訂單號：202312200002"));
        assertTrue(shown.contains("訂單時間：2023-12-20 09:00:00"));
        assertTrue(shown.contains("申請時間：2024-01-02 11:00:00"));
        assertTrue(shown.contains("退款成功"));
        assertTrue(shown.contains("退款金額：HK$333.80"));
        assertTrue(shown.contains("3.豬扒"));
        assertTrue(shown.contains("+852 2345 6789"));
    }

    @Test
    public void applyWithCameraPhoto_recordIsCreated() throws Exception {
        login();
        // Both permissions are granted before the screen opens, because this test goes through the
        // camera. The album-only tests grant just READ_MEDIA_IMAGES.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        AfterSaleActivity apply = open(1);
        List<String> shown = texts(apply.getWindow().getDecorView());
        assertTrue(shown.contains("訂單號：202401050001"));
        assertTrue(shown.contains("2.生菜"));
        // Position 2 of the reason list reads 數量不符, and the return is later stored with reason_id
        // 3.
        pick(apply, R.id.ll_returnReason, 2);
        assertEquals("數量不符", ((TextView) apply.findViewById(R.id.tv_reason)).getText().toString());
        ((TextView) apply.findViewById(R.id.et_remark)).setText("少了兩棵菜");
        // The counter counts characters, so the five-character remark gives 5/200.
        assertEquals("5/200", ((TextView) apply.findViewById(R.id.tv_remark_num)).getText().toString());

        Intent camera = choose(apply, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the test writes the shot itself into the camera folder. It uses
        // the file name from the EXTRA_OUTPUT uri, so the file the apply screen asked for exists
        // when RESULT_OK arrives.
        try (OutputStream out = new FileOutputStream(new File(DirUtils.DIR_PATH_CAMERA, output.getLastPathSegment()))) {
            shot().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        // A camera result comes with a null data intent, and the apply screen then starts the
        // rotation screen for a result. That intent is launched directly here.
        Intent toRotate = shadowOf(apply).getNextStartedActivityForResult().intent;
        RotationAngleActivity rotate = launch(RotationAngleActivity.class, toRotate);
        // One quarter turn follows. The bar's third child then asks to save, and the positive
        // button confirms, so the saved file is 20 wide.
        rotate.findViewById(R.id.tv_90).performClick();
        bar(rotate.getWindow().getDecorView()).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        upload(apply, toRotate, rotate);
        RecyclerView strip = apply.findViewById(R.id.rv_img);
        // Two tiles are expected: the uploaded photo and the add tile. choose() relies on the add
        // tile staying in the last position.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(strip, R.id.rv_img, 0).findViewById(R.id.img_del).getVisibility());

        // Submitting toasts success and finishes the screen, after which SERVER holds a new return
        // for order 1 for user 1.
        apply.findViewById(R.id.tv_btn).performClick();
        settle();
        assertEquals("申請成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        AfterSale created = SERVER.returns("1").stream().filter(r -> r.order_id.equals("1")).findFirst().get();
        assertEquals("3", created.reason_id);
        assertEquals("少了兩棵菜", created.comment);
        // the uploaded file is the rotated shot
        String uploaded = created.images.get(0).replace("upload/return/", "");
        // The width is 20 because the 40 by 20 shot was turned once before upload.
        assertEquals(20, BitmapFactory.decodeFile(SERVER.uploadDir().resolve(uploaded).toString()).getWidth());
        // Back on the tabs, order 1 is no longer returnable, which leaves one of the two rows. The
        // first record is the new return, shown as 申請中.
        AfterSaleTabActivity tabs = launch(AfterSaleTabActivity.class);
        assertEquals(1, list(tabs, 0).getAdapter().getItemCount());
        View record = row(list(tabs, 1), R.id.rv, 0);
        assertTrue(texts(record).contains("申請中"));
        record.performClick();
        assertTrue(texts(follow(tabs).getWindow().getDecorView()).contains("訂單號：202401050001"));
    }

    @Test
    public void reasonIsRequired_photoFromAlbumCanBeDeleted() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Without the extra orders, row 0 of the returnable tab is order 3, which the final check
        // looks for.
        AfterSaleActivity apply = open(0);
        View products = apply.findViewById(R.id.rv);
        assertTrue(texts(products).contains("2.白菜"));
        assertFalse(texts(products).contains("3.芥蘭"));
        // Expanding shows up to the seventh product of the order.
        apply.findViewById(R.id.ll_down).performClick();
        settle();
        assertTrue(texts(products).contains("7.椰菜"));
        ((TextView) apply.findViewById(R.id.et_remark)).setText("好");
        ((TextView) apply.findViewById(R.id.et_remark)).setText("");
        assertEquals("0/200", ((TextView) apply.findViewById(R.id.tv_remark_num)).getText().toString());

        // After the album photo the strip holds two tiles. Deleting the photo leaves only the add
        // tile.
        fromAlbum(apply);
        RecyclerView strip = apply.findViewById(R.id.rv_img);
        assertEquals(2, strip.getAdapter().getItemCount());
        row(strip, R.id.rv_img, 0).findViewById(R.id.img_del).performClick();
        settle();
        assertEquals(1, strip.getAdapter().getItemCount());

        // Without a reason, submitting only shows the 請選擇退貨原因 dialog, and SERVER keeps its single
        // return. After reason 0 is picked, the return for order 3 is stored with no images,
        // because the photo was deleted.
        apply.findViewById(R.id.tv_btn).performClick();
        settle();
        assertTrue(dialogTexts().contains("請選擇退貨原因"));
        assertEquals(1, SERVER.returns("1").size());
        pick(apply, R.id.ll_returnReason, 0);
        apply.findViewById(R.id.tv_btn).performClick();
        settle();
        assertTrue(SERVER.returns("1").stream().anyMatch(r -> r.order_id.equals("3") && r.images.isEmpty()));
    }

    @Test
    public void failedOrderLoadAndRejectedUpload_leaveTheScreenUsable() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AfterSaleTabActivity tabs = launch(AfterSaleTabActivity.class);
        // The apply button is tapped while still online. Only the launch of the apply screen runs
        // offline, so only its own order load fails.
        row(list(tabs, 0), R.id.rv, 0).findViewById(R.id.rl_again).performClick();
        AfterSaleActivity[] apply = new AfterSaleActivity[1];
        offline(() -> apply[0] = (AfterSaleActivity) follow(tabs));
        assertTrue(dialogTexts().contains("請求失敗，請檢查網絡後重試"));
        // Tapping ll_down twice on a screen whose order never loaded must not throw.
        apply[0].findViewById(R.id.ll_down).performClick();
        apply[0].findViewById(R.id.ll_down).performClick();

        // The base url is pointed at a path under itself to make the upload fail. The finally
        // block restores it so later tests reach SERVER again.
        String shop = System.getProperty("weal.base_url");
        System.setProperty("weal.base_url", shop + "/gone"); // the upload is answered with status 0
        try {
            fromAlbum(apply[0]);
        } finally {
            System.setProperty("weal.base_url", shop);
        }
        // The rejected upload adds no tile, so the strip still holds only the add tile.
        assertEquals("上傳失敗，請重新上傳", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) apply[0].findViewById(R.id.rv_img)).getAdapter().getItemCount());
    }

    @Test
    public void rotateOrSaveThatFailsStaysOpenWithAMessage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no image decodes to null, as on a device
        // none.jpg is never written, so there is no image to turn and the save has to fail.
        File none = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg");
        RotationAngleActivity rotate = launch(RotationAngleActivity.class, new Intent().putExtra("img", none.getPath()));
        rotate.findViewById(R.id.tv_90).performClick();
        save(rotate);
        assertEquals("保存失敗", ShadowToast.getTextOfLatestToast());
        // A failed save toasts 保存失敗 and keeps the screen open instead of finishing with a result.
        assertFalse(rotate.isFinishing());

        // The toasts are reset so that the next check can only see a toast from the second case.
        ShadowToast.reset();
        File shot = shotFile();
        ShadowEnvironment.setExternalStorageDirectory(shot.toPath()); // a file: nothing can be saved under it
        rotate = launch(RotationAngleActivity.class, new Intent().putExtra("img", shot.getPath()));
        rotate.findViewById(R.id.tv_90).performClick();
        save(rotate);
        assertEquals("保存失敗", ShadowToast.getTextOfLatestToast());
        assertFalse(rotate.isFinishing());
    }

    @Test
    public void rotateTurnsByQuarters_saveWritesIt_backReturnsNoPath() throws Exception {
        File shot = shotFile();
        Intent intent = new Intent().putExtra("img", shot.getPath());
        RotationAngleActivity rotate = launch(RotationAngleActivity.class, intent);
        // The 40 by 20 shot shows 40 wide, and each tap of tv_90 swaps width and height. One turn
        // gives 20 by 40, two turns give 40 wide again, and three turns give 20 wide.
        assertEquals(40, shown(rotate).getWidth());
        rotate.findViewById(R.id.tv_90).performClick();
        assertEquals(20, shown(rotate).getWidth());
        assertEquals(40, shown(rotate).getHeight());
        rotate.findViewById(R.id.tv_90).performClick();
        assertEquals(40, shown(rotate).getWidth());
        rotate.findViewById(R.id.tv_90).performClick();
        // The bar's third child asks 是否保存圖片. Confirming finishes with result code 1001 and the
        // path of a new file, not the source, holding the image turned three quarters and so 20
        // wide.
        bar(rotate.getWindow().getDecorView()).getChildAt(2).performClick();
        assertTrue(dialogTexts().contains("是否保存圖片"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(rotate.isFinishing());
        assertEquals(1001, shadowOf(rotate).getResultCode());
        String saved = shadowOf(rotate).getResultIntent().getStringExtra("imgPath");
        assertFalse(new File(saved).equals(shot));
        assertEquals(20, BitmapFactory.decodeFile(saved).getWidth());

        // Saving without a turn returns the source path with no dialog. Tapping the bar's first
        // child after a turn finishes with an empty path instead.
        rotate = launch(RotationAngleActivity.class, intent);
        bar(rotate.getWindow().getDecorView()).getChildAt(2).performClick();
        assertEquals(shot, new File(shadowOf(rotate).getResultIntent().getStringExtra("imgPath")));
        rotate = launch(RotationAngleActivity.class, intent);
        rotate.findViewById(R.id.tv_90).performClick();
        bar(rotate.getWindow().getDecorView()).getChildAt(0).performClick();
        assertTrue(rotate.isFinishing());
        assertEquals("", shadowOf(rotate).getResultIntent().getStringExtra("imgPath"));
    }

    private static Bitmap shown(Activity a) {
        // Reads the bitmap now drawn in the img view, so its width and height show the current
        // turn.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    /** Opens AfterSaleActivity from the given row of the returnable orders tab. */
    private static AfterSaleActivity open(int i) {
        AfterSaleTabActivity tabs = launch(AfterSaleTabActivity.class);
        row(list(tabs, 0), R.id.rv, i).findViewById(R.id.rl_again).performClick();
        return (AfterSaleActivity) follow(tabs);
    }

    /** Taps the add tile, then the sheet's option; returns the intent it started. */
    private static Intent choose(AfterSaleActivity a, String option) {
        RecyclerView strip = a.findViewById(R.id.rv_img);
        // The add tile is the last row, so its index is the item count minus one. The sheet it
        // opens is taken as the latest dialog, and the option is found by its text.
        row(strip, R.id.rv_img, strip.getAdapter().getItemCount() - 1).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), option).performClick();
        settle();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Hands the rotation screen's result back and waits for the upload to end. */
    private static void upload(AfterSaleActivity a, Intent toRotate, RotationAngleActivity rotate) {
        settle();
        assertTrue(rotate.isFinishing());
        ShadowActivity r = shadowOf(rotate);
        // The rotation screen's own result code and intent are passed back unchanged, so a save,
        // an unturned return and a back press each reach the apply screen as they were.
        shadowOf(a).receiveResult(toRotate, r.getResultCode(), r.getResultIntent());
        // The loading dialog is captured right after the result is handed back, while it is still
        // the latest dialog. The wait ends once it is hidden, whether the upload worked or failed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** Picks a photo from the album, saves it unturned and waits for its upload. */
    private static void fromAlbum(AfterSaleActivity apply) throws Exception {
        Intent album = choose(apply, "相冊");
        // The album answer is a file uri that points at the shot in the cache folder.
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shotFile())));
        settle();
        Intent toRotate = shadowOf(apply).getNextStartedActivityForResult().intent;
        RotationAngleActivity rotate = launch(RotationAngleActivity.class, toRotate);
        // With no turn, the save needs no confirming dialog, unlike save(), and the rotation
        // screen finishes with the source path.
        bar(rotate.getWindow().getDecorView()).getChildAt(2).performClick();
        upload(apply, toRotate, rotate);
    }

    /** Taps save and confirms the dialog. */
    private static void save(RotationAngleActivity rotate) {
        bar(rotate.getWindow().getDecorView()).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The shot written as a JPEG file in the cache folder. */
    private static File shotFile() throws Exception {
        // Every call rewrites the same shot.jpg in the cache folder.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (OutputStream out = new FileOutputStream(shot)) {
            shot().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shot;
    }

    private static Bitmap shot() {
        // It is 40 wide and 20 high, so a quarter turn can be told apart by width alone.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }
}
