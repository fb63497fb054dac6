/*
 * Runs the membership purchase screen. initViews selects the lifetime option and calls
 * loadVipPrices; when exactly three products arrive, refreshPriceViews fills the three option
 * cards. viewClick switches the selection by setting vipType and copying that card's texts into
 * the summary area. On the buy button, viewClick looks up the price and calls startWechatPay. A
 * successful payment leads to updateVip, which retries through retryCount and, once the server
 * answers 200 or retries run out, ends in onVipActivated. vipType, vipList and viewCache are the
 * state these methods share, and vipType must hold one of the three product names for the switches
 * to match.
 */
package com.melleren.mind.map.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.melleren.mind.map.App;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.base.AppConfig;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.manager.VipTypeUtil;
import com.melleren.mind.map.util.PriceCalculator;
import com.melleren.mind.map.util.UserManager;
import com.melleren.mind.map.loginAndVip.model.ApiModel;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.loginAndVip.model.VipConfigModel;
import com.melleren.mind.map.loginAndVip.model.VipGoodsModel;
import com.melleren.mind.map.loginAndVip.wechatpay.OnRequestListener;
import com.melleren.mind.map.loginAndVip.wechatpay.WechatModel;
import com.melleren.mind.map.loginAndVip.wechatpay.WechatPayTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;

import k.f.i.r;
import k.f.i.t;

/**
 * 会员页面
 */
public final class VipActivity
	extends BaseActivity
{
	/**
	 * Joins the current epoch milliseconds, a random number and the channel string with
	 * underscores. Math.random() in [0,1) gives (1 to just under 10) * 1000, so the middle part is
	 * 1000 to 9999; for example 0.5 gives (0.5*9+1)*1000 = 5500.
	 */
	private final String generateOutTradeNo()
	{
		int x = (int)((Math.random() * 9 + 1) * 1000);
		return System.currentTimeMillis() + "_" + x + "_" + getString(R.string.channel);
	}

	/**
	 * 获取当前的包名
	 */
	private final String getAppPackageName()
	{
		// Asks PackageManager for the app's own package. Any exception is printed and null is
		// returned, and startWechatPay passes that value straight into the payment model.
		String packageName = null;
		try
		{
			PackageInfo info = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
			packageName = info.packageName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Products from the price query, read by findVipPrice and refreshPriceViews. This class only
	 * appends to it, so each successful reply adds to the entries already held.
	 */
	private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();

	/**
	 * Created on first use by findCachedViewById; maps a view id to the view found for it.
	 */
	private HashMap<Integer, View> viewCache;

	/**
	 * Name of the selected product, one of the three Chinese product names. It is compared with
	 * product names from the server, so the server must send the same strings.
	 */
	private String vipType;

	/**
	 * Returns the price string of the first product whose name equals vipType, or null if none
	 * matches, as when prices have not loaded. vipType is set in initViews before any click, so it
	 * is non-null here.
	 */
	private final String findVipPrice()
	{
		for (int i = 0, size = vipList.size(); i < size; i++)
		{
			VipGoodsModel goodsModel = vipList.get(i);
			if (vipType.equals(goodsModel.getProductName()))
			{
				return goodsModel.getProductPrice();
			}
		}
		return null;
	}

	/**
	 * Shows a loading tip and queries the price list for a key. The reply is handled by two
	 * Consumers: one receives the parsed VipConfigModel, the other receives errors.
	 */
	private final void loadVipPrices()
	{
		showLoadingTip("请稍后...");
		t request = r.p("api/queryVipPriceByKey");
		request.s("key", "WECHAT_APP_ID_PLACEHOLDER");
		((f_2) request.b(VipConfigModel.class)
					  .to(h_2.c(this)))
			.a(new Consumer<VipConfigModel>()
			   {
				   @Override
				   public void accept(VipConfigModel apiModel)
				   {
					   // For any code other than 200 this handler does nothing further, so the
					   // loading tip stays and no dialog appears.
					   if (apiModel.getCode() == 200)
					   {
						   Collection<VipGoodsModel> goodsList = apiModel.getObj();
						   // An empty product list is treated like a failed load and offers the
						   // exit-or-retry dialog.
						   if (!goodsList.isEmpty())
						   {
							   // The size checked next counts everything in vipList after this
							   // append, not just this reply. For example, a second successful
							   // reply of three products makes six entries and leads to the error
							   // dialog.
							   vipList.addAll(goodsList);
							   // 需要三种会员价格才能展示
							   if (vipList.size() == 3)
							   {
								   refreshPriceViews();
							   }
							   else
							   {
								   showLoadErrorDialog();
							   }
						   }
						   else
						   {
							   showLoadErrorDialog();
						   }
						   // Runs after either the card refresh or the error dialog above.
						   dismissTipDialog();
					   }
				   }
			   }, new Consumer<Throwable>()
			   {
				   @Override
				   public void accept(Throwable throwable)
				   {
					   // Network or parsing errors close the tip and offer the same exit-or-retry
					   // dialog.
					   dismissTipDialog();
					   showLoadErrorDialog();
				   }
			   });
	}

	/**
	 * How many more times updateVip may re-send after a failure. startWechatPay resets it to 3
	 * before each payment, so one order gets at most four attempts.
	 */
	private int retryCount = 3;

	/**
	 * Reports a paid order with the stored username and password, the code of the selected type
	 * and the order number. A 200 reply supplies the User to save. A non-200 reply or an error
	 * re-calls this method one second later while retryCount lasts; after that, the stored user is
	 * marked as VIP locally.
	 */
	private final void updateVip(final String orderNo)
	{
		t request = r.p("api/updateVip");
		request.s("appid", "API_APP_ID_PLACEHOLDER");
		request.s("username", UserManager.getInstance().getUser().getUsername());
		request.s("psw", UserManager.getInstance().getUser().getPassword());
		request.s("vipType", VipTypeUtil.toVipTypeCode(vipType));
		request.s("orderNo", orderNo);
		((f_2) request.b(ApiModel.class)
					  .to(h_2.c(this)))
			.a(new Consumer<ApiModel>()
			   {
				   @Override
				   public void accept(ApiModel apiModel)
				   {
					   dismissTipDialog();
					   User user;
					   if (apiModel.getCode() == 200)
					   {
						   // The password is taken from the stored user so that saveUser in
						   // onVipActivated keeps it.
						   user = (User) apiModel.getObj();
						   user.setPassword(UserManager.getInstance()
												 .getUser()
												 .getPassword());
					   }
					   else
					   {
						   if (retryCount > 0)
						   {
							   retryCount--;
							   // Posting on the top bar view runs the retry on the UI thread one
							   // second later. The return skips onVipActivated until a later
							   // attempt settles.
							   findCachedViewById(R.id.topBar).postDelayed(new Runnable()
							   {
								   @Override
								   public void run()
								   {
									   updateVip(orderNo);
								   }
							   }, 1000);
							   return;
						   }
						   dismissTipDialog();

						   // Retries are spent, so the stored user object is changed in place.
						   // setOpenVipFaild(true) records that the server did not confirm this
						   // order number.
						   user = UserManager.getInstance()
											 .getUser();
						   user.setIsVip(1);
						   user.setVipType(VipTypeUtil.toVipTypeCode(vipType));
						   user.setOrderNo(orderNo);
						   user.setOpenVipFaild(true);
					   }
					   onVipActivated(user);
				   }
			   }, new Consumer<Throwable>()
			   {
				   @Override
				   public void accept(Throwable throwable)
				   {
					   dismissTipDialog();

					   // Same retry rule as the non-200 branch. With retryCount 3, three delayed
					   // re-sends happen, and the fourth failure falls through to the local VIP
					   // marking below.
					   if (retryCount > 0)
					   {
						   retryCount--;
						   findCachedViewById(R.id.topBar).postDelayed(new Runnable()
						   {
							   @Override
							   public void run()
							   {
								   updateVip(orderNo);
							   }
						   }, 1000);
					   }
					   else
					   {
						   dismissTipDialog();

						   User user = UserManager.getInstance()
												  .getUser();
						   user.setIsVip(1);
						   user.setVipType(VipTypeUtil.toVipTypeCode(vipType));
						   user.setOrderNo(orderNo);
						   user.setOpenVipFaild(true);
						   onVipActivated(user);
					   }
				   }
			   });
	}

	private final void showLoadErrorDialog()
	{
		// The dialog cannot be cancelled, so the user must pick an action: one finishes the
		// activity, the other calls loadVipPrices again.
		QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
		dialogBuilder.setTitle("提示");
		dialogBuilder.setMessage("会员数据加载失败");
		dialogBuilder.setCancelable(false);
		dialogBuilder.addAction("退出", (dialog, index) -> {
			dialog.dismiss();
			finish();
		});
		dialogBuilder.addAction(0, "重试", 0, (dialog, index) -> {
			dialog.dismiss();
			loadVipPrices();
		});
		dialogBuilder.create(R.style.QMUI_Dialog)
					 .show();
	}

	/**
	 * price is the shown price times 100 (from viewClick) and is sent as its decimal string. The
	 * order number made here is the one later passed to updateVip, so a retried report refers to
	 * the same payment.
	 */
	private final void startWechatPay(final int price)
	{
		/**
		 * 1.检查订单号是否获取
		 */
		final String orderNo = generateOutTradeNo();
		if (TextUtils.isEmpty(orderNo))
		{
			finish();
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT)
				 .show();
			return;
		}

		/**
		 * 2.请求微信支付
		 */
		final WechatModel model;
		// Card ids follow a different order from the product names: name2 is the annual card,
		// name3 the monthly card and name1 the lifetime card. refreshPriceViews and viewClick use
		// the same order. The description is the card title plus the app name.
		switch (vipType)
		{
			case "年度会员":
				model = new WechatModel(orderNo,
										String.valueOf(price),
										((TextView) findCachedViewById(R.id.name2)).getText() + "-" + getString(R.string.app_name),
										getAppPackageName(),
										"https://www.baidu.com/");
				break;
			case "月度会员":
				model = new WechatModel(orderNo,
										String.valueOf(price),
										((TextView) findCachedViewById(R.id.name3)).getText() + "-" + getString(R.string.app_name),
										getAppPackageName(),
										"https://www.baidu.com/");
				break;
			case "永久会员":
				model = new WechatModel(orderNo,
										String.valueOf(price),
										((TextView) findCachedViewById(R.id.name1)).getText() + "-" + getString(R.string.app_name),
										getAppPackageName(),
										"https://www.baidu.com/");
				break;
			default:
				// Any other vipType leaves model null, and the screen closes with a message
				// instead of paying.
				model = null;
				break;
		}
		if (model == null)
		{
			finish();
			Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT)
				 .show();
			return;
		}

		showLoadingTip("正在支付，请稍后...");
		// Reset for each payment so that retries spent on an earlier order do not shorten this
		// order's retries.
		retryCount = 3;

		/**
		 * 3.调起微信支付
		 */
		WechatPayTools.wechatPayUnifyOrder(this,
										   "WECHAT_APP_ID_PLACEHOLDER",
										   "WECHAT_MCH_ID_PLACEHOLDER",
										   "WECHAT_API_KEY_PLACEHOLDER",
										   model,
										   new OnRequestListener()
										   {
											   @Override
											   public void onCallback(final int code, final String message)
											   {
												   // The result is moved onto the UI thread before any
												   // dialog or view is touched.
												   runOnUiThread(new Runnable()
												   {
													   @Override
													   public void run()
													   {
														   // Code 0 counts as paid and leads to updateVip. Any
														   // other code closes the tip and shows the listener's
														   // message under the top bar.
														   if (code == 0)
														   {
															   updateVip(orderNo);
														   }
														   else
														   {
															   dismissTipDialog();
															   showErrorTip(findCachedViewById(R.id.topBar), message);
														   }
													   }
												   });
											   }
										   });
	}

	/**
	 * Final step of updateVip on every outcome: shows a toast, saves the user, turns off ads
	 * through AppConfig.adEnabled, and returns RESULT_OK before finishing.
	 */
	private final void onVipActivated(final User user)
	{
		Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT)
			 .show();
		UserManager.getInstance()
				   .saveUser(user);
		AppConfig.adEnabled = false;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Writes each product's name, price and original price into the card matching its name;
	 * products with a null or unknown name are skipped. The annual and monthly cards also get a
	 * per-day text from PriceCalculator over 365 or 30 days, with 2 as the last argument. For
	 * example, an annual price "365" gives PriceCalculator.calculate(365.0, 365, 2) followed by
	 * "/天". Double.parseDouble throws if the price is not a number. The summary is copied from the
	 * cards afterwards, so the loop must run first.
	 */
	@SuppressLint("SetTextI18n")
	private final void refreshPriceViews()
	{
		/*
		 * 刷新价格信息
		 */
		for (int i = 0, size = vipList.size(); i < size; i++)
		{
			VipGoodsModel goodsModel = vipList.get(i);
			String productName = goodsModel.getProductName();
			if (productName == null)
			{
				continue;
			}
			switch (productName)
			{
				case "年度会员":
					((TextView) findCachedViewById(R.id.name2)).setText(goodsModel.getProductName());
					((TextView) findCachedViewById(R.id.price2)).setText("¥" + goodsModel.getProductPrice());
					((TextView) findCachedViewById(R.id.originalPrice2)).setText("¥" + goodsModel.getProductOriginalPrice());
					((TextView) findCachedViewById(R.id.priceDesc2)).setText(
									   PriceCalculator.calculate(Double.parseDouble(goodsModel.getProductPrice()),
																 365,
																 2) +
									   "/天");
					break;
				case "月度会员":
					((TextView) findCachedViewById(R.id.name3)).setText(goodsModel.getProductName());
					((TextView) findCachedViewById(R.id.price3)).setText("¥" + goodsModel.getProductPrice());
					((TextView) findCachedViewById(R.id.originalPrice3)).setText("¥" + goodsModel.getProductOriginalPrice());
					((TextView) findCachedViewById(R.id.priceDesc3)).setText(
									   PriceCalculator.calculate(Double.parseDouble(goodsModel.getProductPrice()),
																 30,
																 2) +
									   "/天");
					break;
				case "永久会员":
					((TextView) findCachedViewById(R.id.name1)).setText(goodsModel.getProductName());
					((TextView) findCachedViewById(R.id.price1)).setText("¥" + goodsModel.getProductPrice());
					((TextView) findCachedViewById(R.id.originalPrice1)).setText("¥" + goodsModel.getProductOriginalPrice());
					break;
				default:
					break;
			}
		}

		/*
		 * 刷新已选项信息
		 */
		switch (vipType)
		{
			case "年度会员":
				((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name2)).getText());
				((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price2)).getText());
				((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice2)).getText());
				break;
			case "月度会员":
				((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name3)).getText());
				((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price3)).getText());
				((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice3)).getText());
				break;
			case "永久会员":
				((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name1)).getText());
				((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price1)).getText());
				((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice1)).getText());
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		// Layout that holds the three option cards, the summary texts, the buy button and the top
		// bar used throughout.
		return R.layout.login_activity_vip;
	}

	/**
	 * Sets up the top bar, shows the user's name and VIP state, then selects the lifetime card and
	 * starts loading prices. vipType is set before loadVipPrices so that refreshPriceViews finds a
	 * value to match.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	protected void initViews()
	{
		{
			/*
			 * 顶部条
			 */
			QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedViewById(R.id.topBar);
			topBar.setTitle("VIP会员中心")
				  .setTextColor(Color.WHITE);

			((QMUITopBarLayout) findCachedViewById(R.id.topBar)).setBackgroundAlpha(0);

			ImageButton closeBtn = ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addLeftBackImageButton();
			closeBtn.setColorFilter(Color.WHITE);
			closeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

			Button rightBtn = ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addRightTextButton("购买须知", R.id.top_bar_right_text);
			rightBtn.setTextColor(Color.parseColor("#DDA836"));
			rightBtn.setTextSize(10);
			rightBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PrivacyActivity.launcher.launch(VipActivity.this, 2);
				}
			});
		}

		{
			// Login type "1" shows the username; any other value shows the nickname.
			User user = UserManager.getInstance()
								   .getUser();
			((TextView) findCachedViewById(R.id.username)).setText("1".equals(user.getLoginType()) ?
							 user.getUsername() : user.getNickName());
			((TextView) findCachedViewById(R.id.vipOpenState)).setText(user.getIsVip() == 1 ?
							 "已开通VIP" : "未开通VIP");
		}

		{
			/**
			 * 请求价格
			 */
			vipType = "永久会员";
			findCachedViewById(R.id.vipLayout1).setSelected(true);
			TextView originalPrice1 = (TextView) findCachedViewById(R.id.originalPrice1);
			// The strike-through flag is OR-ed into the existing paint flags so the other flags
			// stay. payPrice1 gets it too because it shows the original price.
			originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			TextView originalPrice2 = (TextView) findCachedViewById(R.id.originalPrice2);
			originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			TextView originalPrice3 = (TextView) findCachedViewById(R.id.originalPrice3);
			originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			TextView payPrice1 = (TextView) findCachedViewById(R.id.payPrice1);
			payPrice1.setPaintFlags(payPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			loadVipPrices();
		}
	}

	@Override
	protected boolean isStatusBarTransparent()
	{
		return false;
	}

	/*
	 * 按 id 查找控件并缓存
	 */
	public View findCachedViewById(int id)
	{
		// Each id is looked up once and the view is reused afterwards. A null result is stored as
		// well, but get then returns null again, so that id is looked up anew on the next call.
		if (viewCache == null)
		{
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		if (view == null)
		{
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	/*
	 * 事件响应
	 */
	@SuppressLint("SetTextI18n")
	public final void viewClick(View v)
	{
		// Click handler for the three cards and the buy button. Each card branch sets vipType,
		// copies that card's name, price and original price into the summary, and marks only that
		// card as selected with its highlighted background image.
		LinearLayout vipLayout1 = (LinearLayout) findCachedViewById(R.id.vipLayout1);
		if (v.equals(vipLayout1))
		{
			vipType = "永久会员";
			((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name1)).getText());
			((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price1)).getText());
			((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice1)).getText());

			findCachedViewById(R.id.vipLayout1).setSelected(true);
			findCachedViewById(R.id.vipLayout2).setSelected(false);
			findCachedViewById(R.id.vipLayout3).setSelected(false);

			findCachedViewById(R.id.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_check1);
			findCachedViewById(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2);
			findCachedViewById(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal);
		}
		else if (v.equals(findCachedViewById(R.id.vipLayout2)))
		{
			vipType = "年度会员";
			((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name2)).getText());
			((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price2)).getText());
			((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice2)).getText());

			findCachedViewById(R.id.vipLayout1).setSelected(false);
			findCachedViewById(R.id.vipLayout2).setSelected(true);
			findCachedViewById(R.id.vipLayout3).setSelected(false);

			findCachedViewById(R.id.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal1);
			findCachedViewById(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_check2);
			findCachedViewById(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal);
		}
		else if (v.equals(findCachedViewById(R.id.vipLayout3)))
		{
			vipType = "月度会员";
			((TextView) findCachedViewById(R.id.vipType)).setText(((TextView) findCachedViewById(R.id.name3)).getText());
			((TextView) findCachedViewById(R.id.payPrice)).setText(((TextView) findCachedViewById(R.id.price3)).getText());
			((TextView) findCachedViewById(R.id.payPrice1)).setText("原价" + ((TextView) findCachedViewById(R.id.originalPrice3)).getText());

			findCachedViewById(R.id.vipLayout1).setSelected(false);
			findCachedViewById(R.id.vipLayout2).setSelected(false);
			findCachedViewById(R.id.vipLayout3).setSelected(true);

			findCachedViewById(R.id.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal1);
			findCachedViewById(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2);
			findCachedViewById(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_check);
		}
		else if (v.equals(findCachedViewById(R.id.buyButton)))
		{
			// A user who is already VIP is stopped before any payment starts.
			if (UserManager.getInstance()
						   .isVip())
			{
				showWarningTip(findCachedViewById(R.id.topBar), "您已经是会员了");
				return;
			}
			// A null or empty price means no loaded product matches vipType. The price is then
			// parsed as a whole number and multiplied by 100, so "68" becomes 6800; a price with
			// decimals makes Integer.parseInt throw.
			String price = findVipPrice();
			if (TextUtils.isEmpty(price))
			{
				showErrorTip(findCachedViewById(R.id.topBar), "会员数据加载失败");
				return;
			}
			/*
			 * 微信支付接口
			 */
			startWechatPay(Integer.parseInt(price) * 100);
		}
	}
}
