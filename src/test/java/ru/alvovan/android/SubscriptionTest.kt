/*
 * Covers the plan screen and the payment flow: cards built from tariffs with discount badges and
 * one selection at a time, plans fed through JsonParser, the payment page in a WebView, error
 * toasts and back navigation. The helpers read each card's TextViews in view-tree order: the first
 * text is the plan name, and a "-N%" text is the badge; checked() reads each card's check box.
 * Opening the screen starts refreshes that rebuild the cards, so tests wait for the content they
 * expect rather than reading it once.
 */
package ru.alvovan.android

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.children
import apistub.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.TunnelListFragment
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.util.SettingsViewModel

class SubscriptionTest : AppTest() {
    private fun MainActivity.cards() = findViewById<ViewGroup>(R.id.group_container).children.map { it as CardView }.toList()
    private fun MainActivity.checked() = cards().map { it.findViewById<CheckBox>(R.id.planCheckBox).isChecked }
    /**
     * Collects text depth first. CheckBox is matched before TextView because it is a subclass of
     * TextView, which keeps its label out of the list.
     */
    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> children.flatMap { it.texts() }.toList()
        is CheckBox -> emptyList()
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }
    private fun MainActivity.names() = cards().map { it.texts().first() }
    /**
     * singleOrNull gives null for a card without a badge, and also for one with more than one
     * matching text.
     */
    private fun MainActivity.badges() = cards().map { card -> card.texts().singleOrNull { it.matches(Regex("-\\d+%")) } }
    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.onMainScreen() = supportFragmentManager.findFragmentById(R.id.main_activity_container) is TunnelListFragment

    /** The main button of an unpaid device opens the plans. */
    private fun openPlans(activity: MainActivity) {
        activity.findViewById<View>(R.id.main_button).performClick()
        // The ?: 0 covers a container that is not inflated yet; the wait ends once at least one
        // card exists.
        waitUntil("the plans") { activity.findViewById<ViewGroup?>(R.id.group_container)?.childCount ?: 0 > 0 }
    }

    /** Plans fed through the app's parser; the stand-in is stopped first so no refresh replaces them. */
    private fun plansFromJson(tariffs: String): MainActivity {
        val activity = launch()
        server.stop()
        openPlans(activity)
        // main is sent along with the tariffs because a parse resets any section missing from its
        // input.
        JsonParser.parseJson("""{"main":{"func_button_limit":"tariffs"},"tariffs":$tariffs}""")
        idle()
        return activity
    }

    private fun plan(type: String, current: String, high: String) =
        """{"name":"$type","price_current":"$current","price_high":"$high","type":"$type"}"""

    /**
     * Selects card [index]. The screen refreshes its data when it opens, and every refresh rebuilds
     * the cards with the first one selected, so the click is repeated until the choice holds.
     */
    private fun select(activity: MainActivity, index: Int) = waitUntil("card $index selected") {
        // The lambda's value is whether the card is checked, and it clicks only when it is not, so
        // a card that is already selected is never clicked again.
        activity.checked()[index].also { if (!it) activity.cards()[index].performClick() }
    }

    private fun pay(activity: MainActivity) = activity.findViewById<View>(R.id.main_button).performClick()

    @Test
    fun plansAreCardsWithDiscountBadgesAndRadioSelection() {
        val activity = launch()
        openPlans(activity)
        assertEquals(listOf("1 месяц", "3 месяца", "6 месяцев"), activity.names())
        assertEquals(listOf(null, "-16%", "-24%"), activity.badges())
        // The first card is selected by default.
        assertEquals(listOf(true, false, false), activity.checked())
        select(activity, 2)
        assertEquals(listOf(false, false, true), activity.checked())
        // Clicking the selected card again keeps it selected, so the selection works like a radio
        // button, not a toggle.
        activity.cards()[2].performClick()
        assertEquals(listOf(false, false, true), activity.checked())
        assertEquals("Выберите тариф", activity.text(R.id.app_name_title))
        assertEquals("Безлимитный трафик и все серверы", activity.text(R.id.pro_subscription_message))
        assertEquals("Нажимая «Оплатить», вы соглашаетесь с условиями оферты", activity.text(R.id.uidTextView))
    }

    @Test
    fun testPlanShowsAboutViewAndNullPlansGiveTheBuiltInOnes() {
        val depend = """"depend":{"about_view":"Пробный период","about_view_2":"Оферта"}"""
        // A plan of type "test" puts about_view under the cards in place of the offer text.
        val activity = plansFromJson("""{"plans":[${plan("test", "0", "")}],$depend}""")
        waitUntil("the test plan") { activity.names() == listOf("test") }
        assertEquals("Пробный период", activity.text(R.id.uidTextView))

        // Null plans fall back to the three built-in plans with no badges and the first one
        // selected, and the text below shows about_view_2.
        JsonParser.parseJson("""{"tariffs":{"plans":null,$depend}}""")
        waitUntil("the built-in plans") { activity.names() == listOf("1 месяц", "3 месяца", "6 месяцев") }
        assertEquals(listOf(null, null, null), activity.badges())
        assertEquals(listOf(true, false, false), activity.checked())
        assertEquals("Оферта", activity.text(R.id.uidTextView))
    }

    @Test
    fun payLoadsTheLinkAndDismissReturnsToTheMainScreen() {
        val activity = launch()
        openPlans(activity)
        select(activity, 1)
        pay(activity)
        waitUntil("the payment page") { shadowOf(activity.webView()).lastLoadedUrl != null }
        // idle(1000) lets the load finish before the URL is compared.
        idle(1000)
        // The URL is the base plus pay/uuid/plan type, here month3 for card 1.
        assertEquals("${server.baseUrl()}pay/$uuid/month3", shadowOf(activity.webView()).lastLoadedUrl)
        assertTrue(activity.visible(R.id.webView))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.group_container).visibility)

        val client = shadowOf(activity.webView()).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(activity.webView(), "dismiss://close"))
        waitUntil("the main screen") { activity.onMainScreen() }
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        // The page never pays: a fresh main answer still says unpaid.
        SettingsViewModel.lastUpdateTime = 0
        activity.list.viewModel.updateData()
        waitUntil("a fresh main answer") { SettingsViewModel.lastUpdateTime != 0L }
        idle()
        assertEquals("exp", JsonParser.main.value?.jbom)
        assertEquals("Подписка не активна", activity.text(R.id.main_title))
    }

    @Test
    fun paymentErrorsShowTheirToasts() {
        val activity = launch()
        // Another stand-in does not know this device: its payment answers 403.
        val other = ApiServer.start(0)
        System.setProperty("alvovan.api", other.baseUrl())
        openPlans(activity)
        pay(activity)
        waitUntil("the 403 toast") { ShadowToast.getTextOfLatestToast() == "Ошибка верификации приложения" }

        // With that server stopped, the next payment gets no response and shows code 0; neither
        // failure loads a page.
        other.stop()
        pay(activity)
        waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() == "Ошибка ответа от сервера: 0" }
        assertEquals(null, shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun backWalksThePageHistoryThenHidesThePageThenLeaves() {
        val activity = launch()
        openPlans(activity)
        // The plan screen hides the bottom navigation, and leaving it shows the navigation again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_navigation).visibility)
        pay(activity)
        waitUntil("the payment page") { shadowOf(activity.webView()).lastLoadedUrl != null }
        idle(1000)
        val page = shadowOf(activity.webView())
        // Two history entries let the first back press go back within the page.
        page.pushEntryToHistory(page.lastLoadedUrl)
        page.pushEntryToHistory("${server.baseUrl()}pay/next")

        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(1, page.goBackInvocations)
        assertTrue(activity.visible(R.id.webView))

        // The second back press no longer calls goBack (the count stays 1); it hides the page and
        // shows the cards again.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(View.GONE, activity.webView().visibility)
        assertTrue(activity.visible(R.id.group_container))
        assertEquals(1, page.goBackInvocations)

        // The third back press leaves the plans for the main screen and brings back the
        // navigation.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.onMainScreen())
        assertTrue(activity.visible(R.id.bottom_navigation))
    }

    @Test
    fun fabsOpenSupportAndGoBack() {
        val activity = launch()
        openPlans(activity)
        activity.findViewById<View>(R.id.support_fab).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("tg://resolve?domain=vpn_support"), intent.data)

        // The go-back button leads to the same state as the last back press: the main screen with
        // navigation shown.
        activity.findViewById<View>(R.id.go_back_fab).performClick()
        idle()
        assertTrue(activity.onMainScreen())
        assertTrue(activity.visible(R.id.bottom_navigation))
    }

    @Test
    fun discountIsTruncatedAndPricesParseLeniently() {
        // For a, (9.999 − 7.999) / 9.999 = 20.002%, truncated to -20%. Plan b costs more than its
        // high price, c costs the same, and d's high price is not a number, so each of them shows
        // -0%.
        val activity = plansFromJson(
            """{"plans":[${plan("a", "7.999", "9.999")},${plan("b", "500", "400")},${plan("c", "500", "500")},""" +
                """${plan("d", "500", "скоро")},${plan("e", "1 999,50", "2221.50")}]}"""
        )
        // e: 1999.50 against 2221.50 is 9.99% off, so -9% (1999 would give -10%)
        waitUntil("the fed plans") { activity.names() == listOf("a", "b", "c", "d", "e") }
        assertEquals(listOf("-20%", "-0%", "-0%", "-0%", "-9%"), activity.badges())
    }
}
