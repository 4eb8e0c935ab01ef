/*
 * Wallet order reply holding the upgrade address and version next to what PayParameter holds.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import com.baidu.platformsdk.pay.coder.PayParameter;

/**
 * A wallet order: its serial and pay parameter, or the plug-in upgrade the server asks for.
 */
public class CashOrder extends PayParameter {

  /**
   * Null, and the version 0, until their setters run.
   */
  private String upgradeUrl;
  private int upgradeVersion;

  public void setOrderSerial(String orderSerial) {
    // Another name for the inherited setCashOrderSerial, so both set the same serial.
    setCashOrderSerial(orderSerial);
  }

  public String getUpgradeUrl() {
    return upgradeUrl;
  }

  public void setUpgradeUrl(String upgradeUrl) {
    this.upgradeUrl = upgradeUrl;
  }

  public int getUpgradeVersion() {
    return upgradeVersion;
  }

  public void setUpgradeVersion(int upgradeVersion) {
    this.upgradeVersion = upgradeVersion;
  }
}
