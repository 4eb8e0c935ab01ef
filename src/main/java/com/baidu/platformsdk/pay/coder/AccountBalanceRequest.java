/*
 * Queries the pay server for an account's balance and turns the reply into one of three models.
 * Each static factory builds an anonymous subclass whose configureModel override sets rate 1 and a
 * balance type on the parsed AmountInfo. It also stores the same type in balanceType, which
 * onPrepareRequestBody sends and onParseBody uses to choose the result wrapper. Parsing reads
 * AccountMoney, the voucher and kudian lists and their float flags, calls configureModel, converts
 * the money, and then adds password state for the original and kudian types. A missing or
 * malformed required field stops parsing and leaves an error description in result.first.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.AmountConverter;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceRequest extends BaseRequest<Object> {

	/**
	 * Action id for the kudian and voucher factories; the original factory also uses it unless one
	 * of the two ApiConfig flags is set.
	 */
	private static final short ACT_ID_BALANCE = 301;

	/**
	 * Values of balanceType. Each is sent as a string under BalanceType, and onParseBody uses it
	 * to make result.second a PasswordStateInfo (0), a plain AmountInfo (1) or a PasswordFlagInfo
	 * (2).
	 */
	private static final int TYPE_ORIGINAL = 0;
	private static final int TYPE_VOUCHER = 1;
	private static final int TYPE_KUDIAN = 2;

	private String accessToken;
	private int balanceType;
	private long money;
	/**
	 * Response key for the pay-password state; onParseBody reads it only for the original and
	 * kudian balance types.
	 */
	private final String passwordSetKey = "PayPasswordSet";

	/**
	 * Private, so instances come only from the factories below, which fill the fields before the
	 * request is sent.
	 */
	private AccountBalanceRequest(Context context, String url, RequestParams globalParams) {
		super(context, url, globalParams);
	}

	/**
	 * Builds the original-balance request: its model gets rate 1 and balance type 0, and a
	 * successful parse yields a PasswordStateInfo.
	 */
	public static AccountBalanceRequest createOriginalBalance(Context context, String accessToken, long money) {
		AccountBalanceRequest r = new AccountBalanceRequest(context, ApiConfig.payUrl, RequestParams.create()) {
			@Override
			protected void configureModel(AmountInfo info) {
				info.setRate(1F);
				info.setBalanceType(TYPE_ORIGINAL);
			}
		};
		// Either flag switches to the alternate action id
		if(ApiConfig.alternateBalanceAction || ApiConfig.alternateBalanceActionOverride) {
			r.setActID((short)401);
		}else {
			r.setActID(ACT_ID_BALANCE);
		}
		
		// Every request factory in this package sets encryption type 4.
		r.setEncryptType(4);
		r.accessToken = accessToken;
		r.balanceType = TYPE_ORIGINAL;
		r.money = money;

		return r;
	}

	/**
	 * balanceType here is TYPE_KUDIAN, so a successful parse yields a PasswordFlagInfo. The
	 * model's own balance type is set to 2.
	 */
	public static AccountBalanceRequest createKudianBalance(Context context, String accessToken, long money) {
		AccountBalanceRequest r = new AccountBalanceRequest(context, ApiConfig.payUrl, RequestParams.create()) {
			@Override
			protected void configureModel(AmountInfo info) {
				info.setRate(1F);
				info.setBalanceType(TYPE_KUDIAN);
			}
		};
		r.setActID(ACT_ID_BALANCE);
		r.setEncryptType(4);
		r.accessToken = accessToken;
		r.balanceType = TYPE_KUDIAN;
		r.money = money;

		return r;
	}

	/**
	 * balanceType here is TYPE_VOUCHER, so a successful parse yields a bare AmountInfo. The model's
	 * own balance type is set to 1.
	 */
	public static AccountBalanceRequest createVoucherBalance(Context context, String accessToken, long money) {
		AccountBalanceRequest r = new AccountBalanceRequest(context, ApiConfig.payUrl, RequestParams.create()) {
			@Override
			protected void configureModel(AmountInfo info) {
				info.setRate(1F);
				info.setBalanceType(TYPE_VOUCHER);
			}
		};
		r.setActID(ACT_ID_BALANCE);
		r.setEncryptType(4);
		r.accessToken = accessToken;
		r.balanceType = TYPE_VOUCHER;
		r.money = money;

		return r;
	}

	/**
	 * Hook called by onParseBody after the voucher and kudian lists are filled and before the
	 * amount is set. It does nothing here; the factories' anonymous subclasses override it to set
	 * rate and balance type.
	 */
	protected void configureModel(AmountInfo info) {

	}

	/**
	 * For a non-zero result code this returns true and leaves result untouched, so only a
	 * successful reply is parsed. A false return means a required field was missing or malformed,
	 * and result.first holds the reason.
	 */
	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, Object> result,
			JSONObject body) {
		if (resultCode != 0) {
			return true;
		}

		String moneystr = JsonFields.getString(body, "AccountMoney");
		if (TextUtils.isEmpty(moneystr)) {
			result.first = getAbsentErrorDesc("AccountMoney");
			return false;
		} else {
			moneystr = moneystr.trim();
		}

		AmountInfo info = new AmountInfo();

		// 读取代金券
		JSONArray vouchers = JsonFields.getJSONArray(body, "VouchersList");
		// An absent or empty VouchersList means setVoucherList is never called. Otherwise the list
		// is attached first and filled entry by entry, and any bad entry aborts the whole parse.
		if (vouchers != null && vouchers.length() > 0) {
			List<Voucher> vlist = new ArrayList<Voucher>();
			info.setVoucherList(vlist);
			for (int i = 0; i < vouchers.length(); i++) {
				JSONObject obj = vouchers.optJSONObject(i);
				if (obj == null) {
					result.first = getAbsentErrorDesc("VouchersList");
					return false;
				} else {
					Number number = null;

					double money = 0;
					String expired = null;
					Voucher.VoucherType type = null;
					// VouchersMoney, ExpireTime and ActionInfo are required for each voucher. The
					// error names only the field, not which voucher lacked it.
					number = JsonFields.getNumber(obj, "VouchersMoney");
					if (number == null) {
						result.first = getAbsentErrorDesc("VouchersMoney");
						return false;
					} else {
						money = number.doubleValue();
					}

					expired = JsonFields.getString(obj, "ExpireTime");
					if (TextUtils.isEmpty(expired)) {
						result.first = getAbsentErrorDesc("ExpireTime");
						return false;
					}

					String actionInfo = JsonFields.getString(obj, "ActionInfo");
					if (TextUtils.isEmpty(actionInfo)) {
						result.first = getAbsentErrorDesc("ActionInfo");
						return false;
					}

					number = JsonFields.getNumber(obj, "VoucherType");
					if (number != null) {
						// VoucherType is optional: codes 1, 2, 4 and 5 map to a type, and any
						// other code or an absent value leaves the type null.
						switch (number.intValue()) {
						case 1:
							type = Voucher.VoucherType.Original_Voucher;
							break;
						case 4:
							type = Voucher.VoucherType.Rebate_Voucher;
							break;
						case 2:
							type = Voucher.VoucherType.Balance_Voucher;
							break;
						case 5:
							type = Voucher.VoucherType.Discount_Voucher;
							break;
						}
					}

					// These remaining voucher fields are stored as read, without any check.
					String conditionAvalibleDesc = JsonFields.getString(obj, "conditionAvalibleDesc");

					String aboutToExpire = JsonFields.getString(obj, "AboutToExpire");
					String useType = JsonFields.getString(obj, "UseType");
					String voucherName = JsonFields.getString(obj, "VoucherName");
					String ableUser = JsonFields.getString(obj, "AbleUser");
					String diffConditionMoneyDecimal = JsonFields.getString(obj, "DiffConditionMoneyDecimal");

					Voucher voucher = new Voucher();
					voucher.setMoney(money);
					voucher.setExpireTime(expired);
					voucher.setType(type);
					voucher.setActionInfo(ActionInfo.parseVoucherAction(actionInfo));
					voucher.setConditionAvailableDesc(conditionAvalibleDesc);
					voucher.setAboutToExpire(aboutToExpire);
					voucher.setUseType(useType);
					voucher.setVoucherName(voucherName);
					voucher.setAbleUser(ableUser);
					voucher.setDiffConditionMoneyDecimal(diffConditionMoneyDecimal);
					String title = JsonFields.getString(obj, "voucherTitle");
					number = JsonFields.getNumber(obj, "RebateType");
					voucher.setTitle(title);
					if (number != null) {
						voucher.setRebateType(number.intValue());
					}

					vlist.add(voucher);
				}
			}
		}
		
		//读取代金券是否允许使用零钱标志 
        Number voucherIsSupFloat = JsonFields.getNumber(body, "VoucherIsSupFloat");
        // Only an explicit 0 enables float use; any other number, or an absent field, gives false.
        if (voucherIsSupFloat != null) {
            if (voucherIsSupFloat.intValue() == 0) {
                info.setVoucherSupFloat(true);
            } else {
                info.setVoucherSupFloat(false);
            }
        } else {
        	info.setVoucherSupFloat(false);
        }

        // 读取酷点是否允许使用零钱标志
        Number kudianSupFloat = JsonFields.getNumber(body, "KudianSupFloat");
        // Uses the same rule as the voucher flag: 0 gives true, and any other value or an absent
        // field gives false.
        if (kudianSupFloat != null) {
            if (kudianSupFloat.intValue() == 0) {
                info.setKudianSupFloat(true);
            } else {
                info.setKudianSupFloat(false);
            }
        } else {
        	info.setKudianSupFloat(false);
        }

		// 读取酷点
		JSONArray kudians = JsonFields.getJSONArray(body, "KudianList");
		// Kudian entries follow the voucher rules. A non-object entry, or a missing KudianMoney,
		// ExpireTime or ActionInfo, fails the parse, and KudianType codes other than 1 and 2 leave
		// the type null.
		if (kudians != null && kudians.length() > 0) {
			List<Kudian> klist = new ArrayList<Kudian>();
			info.setKudianList(klist);
			for (int i = 0; i < kudians.length(); i++) {
				JSONObject obj = kudians.optJSONObject(i);
				if (obj == null) {
					result.first = getAbsentErrorDesc("KudianList");
					return false;
				} else {
					Number number = null;

					double kudianmoney = 0;
					String expired = null;
					Kudian.KudianType type = null;
					number = JsonFields.getNumber(obj, "KudianMoney");
					if (number == null) {
						result.first = getAbsentErrorDesc("KudianMoney");
						return false;
					} else {
						kudianmoney = number.doubleValue();
					}

					expired = JsonFields.getString(obj, "ExpireTime");
					if (TextUtils.isEmpty(expired)) {
						result.first = getAbsentErrorDesc("ExpireTime");
						return false;
					}

					String actionInfo = JsonFields.getString(obj, "ActionInfo");
					if (TextUtils.isEmpty(actionInfo)) {
						result.first = getAbsentErrorDesc("ActionInfo");
						return false;
					}

					number = JsonFields.getNumber(obj, "KudianType");
					if (number != null) {
						switch (number.intValue()) {
						case 1:
							type = Kudian.KudianType.Original_Kudian;
							break;
						case 2:
							type = Kudian.KudianType.Balance_Kudian;
							break;
						}
					}

					Kudian kudian = new Kudian();
					kudian.setMoney(kudianmoney);
					kudian.setExpireTime(expired);
					kudian.setType(type);
					kudian.setActionInfo(ActionInfo.parseKudianAction(actionInfo));

					klist.add(kudian);
				}
			}
		}

		// Runs before the amount is set, so an override here cannot rely on the amount or the
		// amount unit.
		configureModel(info);

		// Strips up to two trailing zeros from the fen value and shrinks the unit from 100 to 10
		// to 1 to match. For example, 1200 becomes 12 with unit 1, 1250 becomes 125 with unit 10,
		// 1234 stays 1234 with unit 100, and 0 stays 0 with unit 100.
		int fen_cent = 100;
		String fen_value = moneystr;
		try {
			long fen = AmountConverter.yuanToFen(Double.parseDouble(fen_value));
			while ((fen != 0) && (fen % 10 == 0)) {
				fen /= 10;
				fen_cent /= 10;
				// Stops after the second division so fen_cent never drops below 1; for example,
				// 5000 becomes 50 with unit 1, not 5.
				if (fen_cent == 1) {
					break;
				}
			}

			info.setAmount(fen);
			info.setAmountUnit(fen_cent);
		} catch (Exception e) {
			result.first = getFormatErrorDesc("AccountMoney");
			return false;
		}

		// For the original type, PayPasswordSet must parse to 0, 1 or 2. Any other number, or a
		// value that does not parse, fails with a format error.
		if (balanceType == TYPE_ORIGINAL) {
			PasswordStateInfo model = new PasswordStateInfo();
			model.setAmountInfo(info);
			String payPasswordSetStr = JsonFields.getString(body, passwordSetKey);
			try {
				int passwordState = Integer.parseInt(payPasswordSetStr);
				if (passwordState == 0) {
					model.setPasswordState(0);
				} else if (passwordState == 1) {
					model.setPasswordState(1);
				} else if (passwordState == 2) {
					model.setPasswordState(2);
				} else {
					result.first = getFormatErrorDesc(passwordSetKey);
					return false;
				}
			} catch (Exception e) {
				result.first = getFormatErrorDesc(passwordSetKey);
				return false;
			}
			result.second = model;
		} else if (balanceType == TYPE_KUDIAN) {
			PasswordFlagInfo model = new PasswordFlagInfo();
			model.setAmountInfo(info);
			String payPasswordSetStr = JsonFields.getString(body, passwordSetKey);
			try {
				int passwordState = Integer.parseInt(payPasswordSetStr);
				if (passwordState == 0) {
					model.setPasswordSet(false);
				} else if (passwordState == 2) {
					model.setPasswordSet(true);
				} else {
					result.first = getFormatErrorDesc(passwordSetKey);
					return false;
				}
			} catch (Exception e) {
				result.first = getFormatErrorDesc(passwordSetKey);
				return false;
			}
			result.second = model;
		} else {
			// The voucher type returns the AmountInfo itself and never reads PayPasswordSet.
			result.second = info;
		}

		return true;
	}

	/**
	 * BalanceType and Money are sent as decimal strings; for example, money 500 is sent as "500".
	 */
	@Override
	protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("AccessToken", accessToken);
		body.put("BalanceType", String.valueOf(balanceType));
		body.put("Money", String.valueOf(money));
		return body;
	}

	/**
	 * Reads ApiConfig.payUrl again at send time, so a value set after construction takes effect;
	 * an empty value falls back to the base URL.
	 */
	@Override
	protected String updateURL() {
		return !TextUtils.isEmpty(ApiConfig.payUrl) ? ApiConfig.payUrl : super.updateURL();
	}

}
