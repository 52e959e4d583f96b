/*
 * Drives the payment-option and withdrawal flows end to end, through the app's screens, against
 * the test server from AppTest. Each test signs an account in from the launcher and reaches
 * payment options from standby. It keeps that screen's controller in options, so later steps can
 * pause and resume it to reload the list. Helpers are layered: readyPaypal builds on
 * openPaymentOptions and verifyPaypal, and withdraw builds on withdrawScreen. Every wait goes
 * through waitUntil, so server replies and the app's timers advance together.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import me.obviza.studios.library.commons.UserStorage;
import me.obviza.studios.library.entites.BodyWithdraw;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.cashout.PaymentOptionsActivity;
import me.obviza.studios.library.presenters.cashout.verification.AccountNumberFragment;
import me.obviza.studios.library.presenters.cashout.verification.BookBankImageFragment;
import me.obviza.studios.library.presenters.cashout.verification.EmailFragment;
import me.obviza.studios.library.presenters.cashout.verification.FullNameFragment;
import me.obviza.studios.library.presenters.cashout.verification.PaymentOptionVerificationActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.referral.ReferralActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import me.obviza.studios.library.presenters.withdraw.WithdrawActivity;
import me.obviza.studios.library.presenters.withdraw.transaction.WithdrawTransactionActivity;
import me.obviza.studios.library.socket.ApiServices;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J28-J31: payment options, their verification, withdrawals and their history, against the server. */
public class CashOutTest extends AppTest {
    /**
     * These are positions in the payment list, not ids. row() and status() use them to index the
     * RecyclerView's children, and withdrawElsewhere uses PAYPAL to index the server's payment
     * list, so both rely on the same order.
     */
    private static final int PAYPAL = 0;
    private static final int BANK = 1;
    /**
     * Set by openPaymentOptions. Every row, status and reload helper reads it, so each test opens
     * payment options before using them.
     */
    private ActivityController<PaymentOptionsActivity> options;

    /** Each test starts as a fresh install: the preferences are reset between tests, so is the signed-in user they held. */
    @Before
    public void freshInstall() {
        UserStorage.INSTANCE.clear();
    }

    @Test
    public void unverifiedPaypalIsVerifiedThenPendingThenReady() {
        // For a new account both options start unverified and the balance reads $0.00. With no
        // withdrawals yet, the history screen shows its empty view.
        openPaymentOptions("erin", "erin@example.com");
        assertEquals(text(R.string.PaymentOptions_UnverifiedStatus_Button), status(PAYPAL));
        assertEquals(text(R.string.PaymentOptions_UnverifiedStatus_Button), status(BANK));
        assertEquals("$0.00", ((TextView) options.get().findViewById(R.id.tvWithdrawAmount)).getText().toString());
        options.get().findViewById(R.id.flTransactionHistory).performClick();
        shown(next(WithdrawTransactionActivity.class), R.id.tvEmpty);

        verifyPaypal("erin.pay@example.com");
        // The option moves from pending to ready without any further step in the test.
        // waitForStatus keeps reloading until each status appears in turn.
        waitForStatus(PAYPAL, R.string.PaymentOptions_PendingStatus_Button);
        waitForStatus(PAYPAL, R.string.PaymentOptions_ReadyStatus_Button);
    }

    @Test
    public void readyOptionIsDeletedAfterConfirmation() {
        readyPaypal("alice");
        deletePaypal();
    }

    /** A delete that the network fails shows the error and hides its loading. */
    @Test
    public void deleteFailedByTheNetworkHidesItsLoading() {
        readyPaypal("dave");
        // While the server is offline, the test waits for the generic technical-error toast. It
        // goes back online before asserting that the loading view is hidden.
        server.offline(true);
        confirmDelete();
        waitUntil(() -> text(R.string.Common_TechnicalError_Alert).equals(ShadowToast.getTextOfLatestToast()));
        server.offline(false);
        assertFalse(options.get().findViewById(R.id.pbLoading).isShown());
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsSuccess() {
        readyPaypal("alice");
        // The balance is read from the server's record of the account both before and after, so
        // the drop of exactly 300 is checked at the source rather than on screen.
        double before = balance("alice");
        WithdrawActivity withdraw = withdraw("300");
        assertEquals(before - 300, balance("alice"), 0.001);
        dialog(withdraw, "WithdrawSuccessDialogFragment").findViewById(R.id.ivClose).performClick();
        assertTrue(withdraw.isFinishing());
        reload();
        // reload() resumes payment options, which fetch the balance again. The expected text uses
        // US grouping and two decimals, so for example 1234.5 is expected as $1,234.50.
        waitUntil(() -> String.format(Locale.US, "$%,.2f", before - 300).equals(
                ((TextView) options.get().findViewById(R.id.tvWithdrawAmount)).getText().toString()));
    }

    @Test
    public void waitingWithdrawalThatLostItsOptionIsContinued() {
        readyPaypal("alice");
        // A withdrawal of 100 is left waiting for review. Deleting and re-verifying PayPal then
        // leaves that withdrawal without the option it was made to.
        dialog(withdraw("100"), "WithdrawSuccessDialogFragment").findViewById(R.id.ivClose).performClick();
        reload();
        deletePaypal();
        verifyPaypal("alice.new@example.com");
        waitForStatus(PAYPAL, R.string.PaymentOptions_ReadyStatus_Button);

        options.get().findViewById(R.id.flTransactionHistory).performClick();
        RecyclerView processing = shown(next(WithdrawTransactionActivity.class), R.id.rvProcessing);
        // The list fills asynchronously, so the test waits for at least one child before reading
        // the first row.
        waitUntil(() -> processing.getChildCount() > 0);
        View first = processing.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.tvStatus)).getText().toString().startsWith(text(R.string.TransactionHistory_WaitingReview_Text)));
        assertTrue(first.findViewById(R.id.tvTransform).isShown());
        // Tapping the transform view continues the withdrawal: its status moves from waiting
        // review to waiting transfer, and the view hides.
        first.findViewById(R.id.tvTransform).performClick();
        waitUntil(() -> processing.getChildCount() > 0 && ((TextView) processing.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString()
                .startsWith(text(R.string.TransactionHistory_WaitingTransfer_Text)));
        assertFalse(processing.getChildAt(0).findViewById(R.id.tvTransform).isShown());
    }

    /** The amount is held between the minimum and the balance; a balance spent elsewhere meanwhile gets the server's 5130. */
    @Test
    public void withdrawalAmountIsHeldToTheMinimumAndTheBalance() throws IOException {
        readyPaypal("bob");
        WithdrawActivity withdraw = withdrawScreen();
        EditText amount = withdraw.findViewById(R.id.etWithdrawAmount);
        View button = withdraw.findViewById(R.id.tvWithdraw);
        // 99.99 is below the minimum of 100.00, so the button stays disabled. 50 is raised to
        // 100.00 when the keyboard closes, which the test simulates by calling the height callback
        // with 0.
        amount.setText("99.99");
        assertFalse(button.isEnabled());
        amount.setText("50");
        withdraw.onKeyboardHeightChanged(0, 0); // the keyboard closes
        assertEquals("100.00", amount.getText().toString());
        assertTrue(button.isEnabled());
        // 5000 is more than bob's balance at this point, and tapping withdraw lowers it to 400.00,
        // the balance before the spending below.
        amount.setText("5000");
        button.performClick();
        assertEquals("400.00", amount.getText().toString());
        // The confirmation dialog is found by an empty tag.
        View confirm = dialog(withdraw, "");

        // After the amount is set, 300 is spent on the server, leaving 100. Confirming 400 must
        // then be refused with a message naming the new balance, and the balance must stay at 100.
        withdrawElsewhere(300);
        confirm.findViewById(R.id.tvWithdrawConfirm).performClick();
        waitUntil(() -> "Your balance is 100.0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, balance("bob"), 0.001);
    }

    /** Empty fields and a bad email do not pass; an image that cannot be read gets the option rejected, which can be fixed. */
    @Test
    public void verificationNeedsEveryFieldAndARejectedOptionCanBeFixed() throws IOException {
        openPaymentOptions("fred", "fred@example.com");
        row(PAYPAL).performClick();
        dialog(options.get(), "PaymentOptionUnverifiedStatusDialogFragment").findViewById(R.id.tvConfirm).performClick();
        PaymentOptionVerificationActivity wizard = next(PaymentOptionVerificationActivity.class);
        // An email with no part after the domain name is refused with a toast, and the wizard
        // stays open; back then finishes it.
        submit(page(wizard, EmailFragment.class), R.id.etEmail, "fred@example");
        assertEquals(text(R.string.EnterEmail_InvalidEmail_Alert), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());

        row(BANK).performClick();
        dialog(options.get(), "PaymentOptionUnverifiedStatusDialogFragment").findViewById(R.id.tvConfirm).performClick();
        wizard = next(PaymentOptionVerificationActivity.class);
        // The bank wizard starts on the account-number page, and an empty number is refused with
        // the required-field toast.
        submit(page(wizard, AccountNumberFragment.class), R.id.etAccountNumber, "");
        assertEquals(text(R.string.AddBankAccount_Required_Alert), ShadowToast.getTextOfLatestToast());
        submit(page(wizard, AccountNumberFragment.class), R.id.etAccountNumber, "123-456");
        // This image file is never written, and the server later rejects the option, naming the
        // bank book image in its reason.
        pickImage(wizard, new File(wizard.getCacheDir(), "gone.jpg"));
        submit(page(wizard, FullNameFragment.class), R.id.etFullName, "Fred Example");
        waitUntil(wizard::isFinishing);
        waitForStatus(BANK, R.string.PaymentOptions_RejectedStatus_Button);

        row(BANK).performClick();
        View rejected = dialog(options.get(), "PaymentOptionStatusRejectedDialogFragment");
        assertEquals(String.format(text(R.string.PaymentOptionRejectedStatus_StatusDetail_Text), "Missing or invalid: bank_book_image"),
                ((TextView) rejected.findViewById(R.id.tvDesc)).getText().toString());
        rejected.findViewById(R.id.tvEdit).performClick();
        wizard = next(PaymentOptionVerificationActivity.class);
        // The edit wizard is expected to hold the earlier account number and name, so null leaves
        // those fields as they are.
        submit(page(wizard, AccountNumberFragment.class), R.id.etAccountNumber, null);
        File image = new File(wizard.getCacheDir(), "bankbook.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 300x200 PNG written to the cache directory is a readable image, so this time the
            // option goes to pending instead of rejected.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickImage(wizard, image);
        submit(page(wizard, FullNameFragment.class), R.id.etFullName, null);
        waitUntil(wizard::isFinishing);
        waitForStatus(BANK, R.string.PaymentOptions_PendingStatus_Button);
    }

    // region steps

    /** The same account withdraws on another device, so the balance the app holds is out of date. */
    private static void withdrawElsewhere(double amount) throws IOException {
        // execute() blocks on the test thread, unlike the app's enqueued calls. The first
        // payment's id in the server's list is taken as the PayPal one.
        String paymentId = ApiServices.INSTANCE.getPaymentService().getPayments().execute().body().getData().getPayments()
                .get(PAYPAL).getUserPayment().getId();
        ApiServices.INSTANCE.getWithdrawalService().withdraw(new BodyWithdraw(paymentId, amount, "")).execute();
    }

    /** Signs the account in through the app (a new one gives its email) and opens payment options from standby's balance. */
    private void openPaymentOptions(String account, String email) {
        // The property selects which account the Facebook sign-in answers as, so it is set before
        // the launcher is built.
        System.setProperty("facebook.account", account);
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.lnLoginFacebook).performClick();
        // Only a new account is asked for its email. After that, the referral screen's intent is
        // taken off the queue without building the screen, so the next started screen read is
        // standby.
        if (email != null) {
            View ask = dialog(login, "LoginEmailDialogFragment");
            ((TextView) ask.findViewById(R.id.etEmail)).setText(email);
            ask.findViewById(R.id.tvConfirm).performClick();
            started(ReferralActivity.class); // offered on top of standby to a newcomer, who skips it
        }
        StandbyActivity standby = next(StandbyActivity.class);
        // Tapping the total reward opens a dialog whose withdraw button starts payment options.
        // That intent is built into the controller kept in options.
        shown(standby, R.id.tvTotalReward).performClick();
        dialog(standby, "PreWithdrawDialogFragment").findViewById(R.id.tvWithdraw).performClick();
        options = Robolectric.buildActivity(PaymentOptionsActivity.class, started(PaymentOptionsActivity.class)).setup();
        // Waiting for two rows means the later row(PAYPAL) and row(BANK) lookups have a row to
        // read.
        waitUntil(() -> rows().getChildCount() == 2);
    }

    /** Payment options of a known account with its PayPal option ready, verified first if it is not. */
    private void readyPaypal(String account) {
        openPaymentOptions(account, null);
        // Verification runs only when the account's PayPal option does not already read ready, so
        // the helper works for accounts in either state.
        if (!status(PAYPAL).equals(text(R.string.PaymentOptions_ReadyStatus_Button))) {
            verifyPaypal(account + ".pay@example.com");
            waitForStatus(PAYPAL, R.string.PaymentOptions_ReadyStatus_Button);
        }
    }

    private void verifyPaypal(String email) {
        row(PAYPAL).performClick();
        dialog(options.get(), "PaymentOptionUnverifiedStatusDialogFragment").findViewById(R.id.tvConfirm).performClick();
        PaymentOptionVerificationActivity wizard = next(PaymentOptionVerificationActivity.class);
        submit(page(wizard, EmailFragment.class), R.id.etEmail, email);
        // Waiting for the wizard to finish only covers the email being submitted; waiting for the
        // status change is left to the caller.
        waitUntil(wizard::isFinishing);
    }

    private void deletePaypal() {
        // Deletion counts as done when PayPal shows unverified again, not when the request
        // returns.
        confirmDelete();
        waitForStatus(PAYPAL, R.string.PaymentOptions_UnverifiedStatus_Button);
    }

    private void confirmDelete() {
        row(PAYPAL).performClick();
        dialog(options.get(), "PaymentOptionReadyStatusDialogFragment").findViewById(R.id.tvDelete).performClick();
        dialog(options.get(), "PaymentOptionDeleteConfirmationDialogFragment").findViewById(R.id.tvConfirm).performClick();
    }

    /** The withdraw screen from the ready PayPal option's dialog. */
    private WithdrawActivity withdrawScreen() {
        row(PAYPAL).performClick();
        dialog(options.get(), "PaymentOptionReadyStatusDialogFragment").findViewById(R.id.tvWithdraw).performClick();
        return next(WithdrawActivity.class);
    }

    /** Withdraws the amount through the confirmation dialog and waits for the success dialog. */
    private WithdrawActivity withdraw(String amount) {
        WithdrawActivity withdraw = withdrawScreen();
        ((EditText) withdraw.findViewById(R.id.etWithdrawAmount)).setText(amount);
        withdraw.findViewById(R.id.tvWithdraw).performClick();
        // The confirm dialog has an empty tag. The method returns only once the success dialog is
        // shown.
        dialog(withdraw, "").findViewById(R.id.tvWithdrawConfirm).performClick();
        dialog(withdraw, "WithdrawSuccessDialogFragment");
        return withdraw;
    }

    /** Types the text into the wizard page's field (null keeps what is there) and taps Next. */
    private static void submit(View page, int field, String text) {
        if (text != null) ((EditText) page.findViewById(field)).setText(text);
        page.findViewById(R.id.tvNext).performClick();
    }

    /** Picks the file as the bank book image, as the system picker hands it back, and taps Next. */
    private static void pickImage(PaymentOptionVerificationActivity wizard, File file) {
        // The permission is granted before the tap. The test then expects a GET_CONTENT request as
        // the next activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View page = page(wizard, BookBankImageFragment.class);
        page.findViewById(R.id.flPickImage).performClick();
        Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result carries a file URI directly; no picker screen runs.
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        page.findViewById(R.id.tvNext).performClick();
    }

    // endregion

    // region reading the screens and the server

    private static double balance(String account) {
        // total_rewards from the server's stored user is read as a Number and widened to double.
        return ((Number) server.user(account).get("total_rewards")).doubleValue();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private RecyclerView rows() {
        return options.get().findViewById(R.id.rvPayments);
    }

    private View row(int index) {
        return rows().getChildAt(index);
    }

    private String status(int index) {
        return ((TextView) row(index).findViewById(R.id.tvStatus)).getText().toString();
    }

    /** Returns to payment options, which reloads them from the server. */
    private void reload() {
        // Pausing and resuming the kept controller runs the screen's resume path again, which
        // reloads the options.
        options.pause().resume();
    }

    /** Returns to payment options every second until the option shows the status. */
    private void waitForStatus(int index, int statusText) {
        // due starts at 0, so the first pass reloads at once. After that, reloads come at most
        // once a second, while waitUntil polls about every 10 ms.
        long[] due = {0};
        waitUntil(() -> {
            if (System.currentTimeMillis() >= due[0]) {
                reload();
                due[0] = System.currentTimeMillis() + 1000;
            }
            // Checking the row count first keeps status() from reading a row that is missing while
            // the list reloads.
            return rows().getChildCount() == 2 && status(index).equals(text(statusText));
        });
    }

    /** The view of the wizard's current page, which must be of this type. */
    private static View page(FragmentActivity wizard, Class<? extends Fragment> type) {
        ViewPager pager = wizard.findViewById(R.id.viewPager);
        Fragment[] page = {null};
        // Pages are found by the tag FragmentPagerAdapter gives them, android:switcher:<pager
        // id>:<position>, at the current item. The wait also covers a page whose view has not been
        // created yet.
        waitUntil(() -> (page[0] = wizard.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem())) != null && page[0].getView() != null);
        assertTrue(type.isInstance(page[0]));
        return page[0].getView();
    }

    /** The intent of the next screen the app starts, which must be this one. */
    private static Intent started(Class<? extends Activity> screen) {
        Intent[] intent = {null};
        // Intents are taken off the queue in order, so a screen the test skips is still consumed
        // here. The component is then checked against the expected screen.
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    // endregion
}
