/*
 * Shows a list of subscription plans as cards built in code, keeps exactly one selected, and on
 * the main button asks the network repository for a payment link. A link can open inside an
 * embedded WebView or in an external app, depending on the code returned with it. The plan cards
 * come from the view model's plan list, or from three built-in plans when none are given. The
 * binding exists only between onCreateView and onDestroyView, and webView is assigned in
 * onViewCreated, so every callback that can outlive the view first checks isAdded or the binding.
 * A back press steps back through the WebView history, then hides the WebView, and only then
 * leaves the fragment; the activity's bottom bar is hidden while this view exists.
 */
package ru.alvovan.android.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.alvovan.android.R
import ru.alvovan.android.databinding.SubscriptionFragmentBinding
import ru.alvovan.android.util.DeviceUUIDGenerator
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.util.NetworkRepository
import ru.alvovan.android.util.PaymentApiResult
import ru.alvovan.android.util.SettingsViewModel

class SubscriptionFragment : Fragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; callbacks that may run
     * later test it for null before touching views.
     */
    private var _binding: SubscriptionFragmentBinding? = null
    /**
     * Throws if read outside the view's lifetime, so only code running while the view exists may
     * use it.
     */
    private val binding get() = _binding!!
    /**
     * The selected plan and the plan list live here rather than in the fragment's views.
     */
    private val viewModel: SettingsViewModel by viewModels()
    private val networkRepository = NetworkRepository()
    /**
     * Keeps the running payment request so onDestroyView can cancel it explicitly.
     */
    private var paymentJob: Job? = null
    
    /**
     * Assigned in onViewCreated before setupWebView and the back callback use it, so nothing may
     * touch it earlier.
     */
    private lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = SubscriptionFragmentBinding.inflate(inflater, container, false)
        // Layout binding expressions observe LiveData against the view lifecycle, so they stop
        // when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    /**
     * Turns one word of the fixed agreement sentence into a link that opens url in an external
     * viewer; without LinkMovementMethod the span would get no taps.
     */
    private fun updateAgreementMsg(rootView: View, url: String) {
        val agreementMessage = rootView.findViewById<TextView>(R.id.agreement_message)
        val fullText = "Оплачивая, вы соглашаетесь с офертой."
        val clickableText = "офертой"
        
        val spannableString = SpannableString(fullText)
        // The word starts at index 29 and is 7 characters long, so endIndex is 36 and the final
        // period stays plain text.
        val startIndex = fullText.indexOf(clickableText)
        val endIndex = startIndex + clickableText.length
        
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing if text is inserted at its edges.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementMessage.text = spannableString
        agreementMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateAgreementMsg(view, "https://vpnservice.example/conditions")
        // webView must be assigned before setupWebView and before any callback below can read it.
        webView = binding.webView
        setupWebView()
        // onDestroyView makes the bar visible again.
        hideBottomNavigation()
        setupFabListeners()
        observeViewModel()
        binding.mainButton.setOnClickListener {
            openPaymentPage()
        }
        // Bound to viewLifecycleOwner, so the callback is removed with the view and never runs
        // against a null binding.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
        ) {
            // First go back in the page history; when there is none, slide the WebView away and
            // fade the plan list back in; only when the WebView is already hidden, pop the
            // fragment.
            if (webView.visibility == View.VISIBLE && webView.canGoBack()) {
                webView.goBack()
            } else if (webView.visibility == View.VISIBLE) {
                // Если WebView видим, скрываем его и снова показываем список планов
                webView.animate()
                    .translationY(webView.height.toFloat())
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        webView.visibility = View.GONE
                        // openPaymentPage left the container GONE at alpha 0, so alpha is set to 0
                        // before showing it to make the 200 ms fade start from transparent.
                        binding.groupContainer.alpha = 0f
                        binding.groupContainer.visibility = View.VISIBLE
                        binding.groupContainer.animate().alpha(1f).setDuration(200).start()
                    }
                    .start()
            } else {
                // Если WebView скрыт, возвращаемся к предыдущему фрагменту
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }

    private fun observeViewModel() {
        // Every emission rebuilds all cards, which also resets the selection to the first plan.
        viewModel.plans.observe(viewLifecycleOwner) { plans ->
            setupSubscriptionItems(plans)
        }
    }

    private fun hideBottomNavigation() {
        // The bar belongs to the activity layout, so it is found through the activity rather than
        // the binding.
        val bottomNavigationView = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView.visibility = View.GONE
    }

    private fun openPaymentPage() {
        // With no selected plan, no request is sent and a toast asks the user to pick one.
        val selectedPlan = viewModel.selectedPlan.value ?: run {
            Toast.makeText(requireContext(), "Пожалуйста, выберите план подписки", Toast.LENGTH_SHORT).show()
            return
        }

        // The view's lifecycle scope cancels this coroutine when the view is destroyed.
        paymentJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // isAdded is checked again after each suspension point so requireContext and the
                // binding are not used once the fragment is detached.
                if (!isAdded) return@launch
                
                val context = requireContext()
                val uuid = DeviceUUIDGenerator(context).getDeviceUUID()
                // Sends the plan's type with a fixed payment method string and a per-device id,
                // suspending until a PaymentApiResult comes back.
                val result = networkRepository.sendNewPostRequestAndProcess(selectedPlan.type, "cloud:card", uuid)
                
                when (result) {
                    is PaymentApiResult.Success -> {
                        if (!isAdded) return@launch

                        // The success code chooses the action: 1 shows the link in the embedded
                        // WebView, 2 hands it to an external app, 500 shows a retry toast; any
                        // other code does nothing.
                        when (result.result) {
                            1 -> {
                                // Плавно скрываем контент
                                binding.groupContainer.animate()
                                    .alpha(0f)
                                    .setDuration(200)
                                    .withEndAction {
                                        // После скрытия контента показываем WebView
                                        if (!isAdded) return@withEndAction

                                        // Скрываем основной контейнер
                                        binding.groupContainer.visibility = View.GONE

                                        // Анимируем появление WebView снизу
                                        webView.translationY = webView.height.toFloat()
                                        // The WebView is moved one full height down and made
                                        // transparent before it becomes visible, so the animation
                                        // below slides it up into place; if its height is still 0,
                                        // only the fade is seen.
                                        webView.alpha = 0f
                                        webView.loadUrl(result.link)
                                        webView.visibility = View.VISIBLE

                                        // Анимируем появление WebView
                                        webView.animate()
                                            .translationY(0f)
                                            .alpha(1f)
                                            .setDuration(300)
                                            .setInterpolator(DecelerateInterpolator())
                                            .start()
                                        // Started at once; onPageStarted and onPageFinished later
                                        // show and stop the icon for each page.
                                        binding.loadingIcon.playAnimation()
                                    }
                                    .start()
                            }
                            2 -> {
                                // This startActivity is not wrapped, so a failure to open the link
                                // goes to the catch block below and becomes a toast.
                                val intent = Intent(Intent.ACTION_VIEW, result.link.toUri())
                                startActivity(intent)
                            }
                            500 -> Toast.makeText(requireContext(), "Ошибка ответа от сервера, повторите попытку", Toast.LENGTH_LONG).show()
                        }
                    }
                    is PaymentApiResult.Error -> {
                        if (!isAdded) return@launch
                        
                        // A 403 code gets its own log entry and message; any other error code is
                        // shown to the user as is.
                        if (result.result == 403) {
                            Log.e("AppCheck", "AppCheck verification failed")
                            Toast.makeText(requireContext(), "Ошибка верификации приложения", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(requireContext(), "Ошибка ответа от сервера: ${result.result}", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures from the repository call and the UI work; the isAdded check
                // keeps the toast from calling requireContext on a detached fragment.
                if (!isAdded) return@launch
                Log.e("AppCheck", "Error during payment process", e)
                Toast.makeText(requireContext(), "Произошла ошибка: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    /**
     * JavaScript and DOM storage are enabled for the payment page; mixed content is never loaded,
     * so an https page cannot pull in http resources.
     */
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            // Pinch zoom works through builtInZoomControls, while displayZoomControls false keeps
            // the on-screen buttons hidden.
            builtInZoomControls = true
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    
        webView.webViewClient = object : WebViewClient() {
            // Decides each navigation: the dismiss prefix closes the payment view, other
            // non-http(s) schemes go to the system, and http(s) returns false so the WebView loads
            // it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    // A page ends the flow by navigating to this prefix; returning true keeps the
                    // WebView from trying to load it.
                    if (it.startsWith("dismiss://close")) {
                        if (isAdded) {
                            closeWebViewAndShowMainInterface()
                        }
                        return true
                    }
    
                    // Any scheme but http and https is offered to another app; true is returned
                    // even if none can handle it, so the WebView never tries to load it.
                    if (!it.startsWith("http://") && !it.startsWith("https://")) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, it.toUri()))
                            return true
                        } catch (e: ActivityNotFoundException) {
                            // Нет приложения для обработки такой ссылки
                            return true
                        }
                    }
                }
                return false
            }
    
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Page events can arrive after the view is gone, so both isAdded and the binding
                // are checked before the loading icon is touched.
                if (isAdded && _binding != null) {
                    binding.loadingIcon.visibility = View.VISIBLE
                    binding.loadingIcon.apply {
                        playAnimation()
                    }
                }
            }
            
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the icon and stops its animation once the page is done, under the same
                // checks as onPageStarted.
                if (isAdded && _binding != null) {
                    binding.loadingIcon.visibility = View.GONE
                    binding.loadingIcon.apply {
                        cancelAnimation()
                    }
                }
            }
        }
    }
    
    /**
     * Slides the WebView down and fades it out in 300 ms, then goes to the tunnel list instead of
     * showing the plans again; the end action rechecks state because the fragment may be gone by
     * then.
     */
    private fun closeWebViewAndShowMainInterface() {
        // Returns early when called after onDestroyView.
        if (_binding == null) return
        
        // Анимируем скрытие WebView
        webView.animate()
            .translationY(webView.height.toFloat())
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                if (isAdded && _binding != null) {
                    webView.visibility = View.GONE
                    // После полного скрытия WebView переходим к списку туннелей
                    navigateToMainFragment()
                }
            }
            .start()
    }

    /**
     * Pops the back stack, then replaces the detail container with a new TunnelListFragment in a
     * transaction that is not added to the back stack; both run asynchronously after this method
     * returns.
     */
    private fun navigateToMainFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        fragmentManager.popBackStack()
        val tunnelListFragment = TunnelListFragment()
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.detail_container, tunnelListFragment)
            .commit()
    }

    private fun setupFabListeners() {
        binding.goBackFab.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        binding.supportFab.setOnClickListener {
            openTelegramSupport()
        }
    }

    /**
     * Tries the Telegram app's own scheme first and falls back to the web address when no app
     * handles it.
     */
    private fun openTelegramSupport() {
        val telegramIntent = Intent(Intent.ACTION_VIEW, "tg://resolve?domain=vpn_support".toUri())
        try {
            startActivity(telegramIntent)
        } catch (e: ActivityNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW, "https://t.me/vpn_support".toUri())
            startActivity(webIntent)
        }
    }

    /**
     * With null, the three built-in plans are used. Each call removes all earlier cards and their
     * listeners and builds new ones from scratch.
     */
    private fun setupSubscriptionItems(plans: List<JsonParser.Plan>? = null) {
        binding.groupContainer.removeAllViews()
        val subscriptionPlans = plans ?: listOf(
            JsonParser.Plan("1 месяц", "1.999", "", "month1"),
            JsonParser.Plan("3 месяца", "4.999", "", "month3"),
            JsonParser.Plan("6 месяцев", "7.999", "", "month6")
        )

        // Each card is a CardView holding one horizontal row: checkbox, name or discount block,
        // then price.
        subscriptionPlans.forEachIndexed { index, plan ->
            val cardView = createCardView()
            val linearLayout = createLinearLayout()
            val checkBox = createCheckBox()
            
            // An empty priceHigh means no old price, so only the name is shown; otherwise the name
            // gets a discount badge and the struck-out old price.
            val nameView = if (plan.priceHigh == "") {
                createTextView(plan.name, true)
            } else {
                createDiscountLayout(
                    plan.name,
                    calculateDiscount(plan.priceCurrent, plan.priceHigh),
                    plan.priceHigh,
                    plan.priceCurrent
                )
            }
            
            // Shown on every card, so a discounted plan shows its current price both here and
            // inside the discount block.
            val priceView = createTextView("${plan.priceCurrent} ₽", false)

            linearLayout.apply {
                addView(checkBox)
                addView(nameView)
                addView(priceView)
            }

            cardView.addView(linearLayout)
            
            // Обработчик клика на карточку
            cardView.setOnClickListener {
                // Tapping the already selected card does nothing; any other card bounces and
                // becomes the only checked plan.
                if (!checkBox.isChecked) {
                    animateCardView(cardView)
                    updateSelectedPlan(checkBox, plan)
                }
            }

            checkBox.apply {
                // The checkbox only displays state; taps go to the card, so a selection always
                // passes through updateSelectedPlan.
                isClickable = false  // Отключаем кликабельность чекбокса
            }

            binding.groupContainer.addView(cardView)

            // The first plan is checked and stored on every build, replacing whatever was selected
            // before.
            if (index == 0) {
                checkBox.isChecked = true
                updateSelectedPlan(checkBox, plan)
            }
        }
    }

    /**
     * Relies on the card structure built above: child 0 of each card is the row, whose checkbox
     * carries R.id.planCheckBox. Non-CardView children are skipped, and only the checkbox passed
     * in stays checked.
     */
    private fun updateSelectedPlan(checkBox: CheckBox, plan: JsonParser.Plan) {
        val container = binding.groupContainer
        container.children.forEach { child ->
            val cardView = child as? CardView ?: return@forEach
            val planCheckBox = cardView.getChildAt(0).findViewById<CheckBox>(R.id.planCheckBox)
            planCheckBox.isChecked = planCheckBox == checkBox
        }
        // The view model gets the plan for the payment request and its type for the agreement
        // message.
        viewModel.updateSelectedPlan(plan)
        viewModel.updateAgreementMessage(plan.type)
    }

    /**
     * Shrinks the card to 95% in 100 ms and grows it back in another 100 ms as tap feedback.
     */
    private fun animateCardView(view: CardView) {
        view.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .setDuration(100)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            .start()
    }

    // Метод для расчета скидки
    private fun calculateDiscount(currentPrice: String, highPrice: String): Int {
        // Example: current "1.999" and high "2.999" give (2.999 - 1.999) / 2.999 * 100 = 33.34,
        // truncated to 33.
        val current = parsePrice(currentPrice)
        val high = parsePrice(highPrice)
        
        // parsePrice never returns a negative number, so a high price of 0 always returns here and
        // the division below never divides by zero.
        if (high <= current) return 0 // Если нет скидки или цена выше
        
        val discount = ((high - current) / high * 100).toInt()
        return discount
    }

    // Вспомогательный метод для парсинга цены
    private fun parsePrice(price: String): Double {
        // Keeps only digits, dots and commas, then turns commas into dots: "1 999,50 ₽" becomes
        // "1999.50", giving 1999.5; text that does not parse gives 0.0.
        val cleanPrice = price.replace(Regex("[^\\d.,]"), "")
            .replace(',', '.')
        return cleanPrice.toDoubleOrNull() ?: 0.0
    }

    // Метод для создания CardView
    private fun createCardView(): CardView {
        // Full width with an 8 dp top margin between cards, no elevation, and a ripple drawn as
        // foreground over the card.
        return CardView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, dpToPx(8), 0, 0)
            }
            radius = dpToPx(8f)
            cardElevation = 0f
            isClickable = true
            isFocusable = true
            foreground = ContextCompat.getDrawable(context, R.drawable.ripple_effect)
        }
    }

    // Метод для создания LinearLayout
    private fun createLinearLayout(): LinearLayout {
        return LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            setPadding(dpToPx(8), dpToPx(12), dpToPx(8), dpToPx(12))
            setBackgroundResource(R.drawable.rounded_background_with_border)
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    // Метод для создания CheckBox
    private fun createCheckBox(): CheckBox {
        return CheckBox(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every card's checkbox has this same id; updateSelectedPlan searches inside one card
            // at a time, so the duplicates do not clash.
            id = R.id.planCheckBox
        }
    }

    // Метод для создания TextView
    private fun createTextView(text: String, isFirst: Boolean): TextView {
        return TextView(requireContext()).apply {
            // The name column (isFirst) gets width 0 and weight 1 to fill the space left by the
            // checkbox and price; the price keeps its natural width with 24 dp right padding.
            layoutParams = LinearLayout.LayoutParams(
                if (isFirst) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (isFirst) 1f else 0f
            )
            this.text = text
            setTextColor(ContextCompat.getColor(context, R.color.md_secondary_tint))
            setPadding(0, 0, dpToPx(if (isFirst) 8 else 24), 0)
            setBackgroundColor(Color.TRANSPARENT)
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Builds a two-row block with weight 1 that takes the name column's place: name and "-N%"
     * badge on top, struck-out old price and new price below.
     */
    @SuppressLint("ResourceAsColor")
    private fun createDiscountLayout(name: String, discountPercent: Int, originalPrice: String, discountedPrice: String): LinearLayout {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
            setBackgroundColor(Color.TRANSPARENT)

            // Название и бейдж скидки в одной строке
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(Color.TRANSPARENT)

                // Название
                addView(TextView(context).apply {
                    text = name
                    setTextColor(ContextCompat.getColor(context, R.color.md_secondary_tint))
                    setPadding(0, 0, dpToPx(8), 0)
                    setBackgroundColor(Color.TRANSPARENT)
                })

                // Бейдж скидки
                addView(TextView(context).apply {
                    // Example: a discount of 33 shows "-33%"; when calculateDiscount returns 0 the
                    // badge shows "-0%".
                    text = "-$discountPercent%"
                    setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2))
                    setBackgroundResource(R.drawable.discount_background)
                    setTextColor(ContextCompat.getColor(context, R.color.md_secondary))
                })
            })

            // Цены
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(Color.TRANSPARENT)

                // Старая цена с зачеркиванием
                addView(TextView(context).apply {
                    text = "$originalPrice ₽"
                    // Adds the strike-through flag while keeping the view's existing paint flags.
                    paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                    setTextColor(Color.GRAY)
                    setPadding(0, 0, dpToPx(8), 0)
                    setBackgroundColor(Color.TRANSPARENT)
                })

                // Новая цена
                addView(TextView(context).apply {
                    text = "$discountedPrice ₽"
                    setTextColor(Color.GRAY)
                    setBackgroundColor(Color.TRANSPARENT)
                })
            })
        }
    }

    /**
     * Converts dp to pixels for the current screen, truncating: 3 dp at density 2.625 is 7.875,
     * giving 7.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Float version for values such as the card radius, where the fraction is kept.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any payment request still running before the binding is dropped.
        paymentJob?.cancel()
        val bottomNavigationView = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView.visibility = View.VISIBLE
        // Cleared last, after the code above; from here the null checks in WebView and animation
        // callbacks make them return early.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to refresh on every resume, which can re-emit plans and rebuild all
        // cards.
        viewModel.updateData()  // Обновляем данные при возврате на фрагмент
    }
}
