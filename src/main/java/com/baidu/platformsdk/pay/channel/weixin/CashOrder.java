package com.baidu.platformsdk.pay.channel.weixin;

/**
 * A wallet order: its serial and pay parameter, or the plug-in upgrade the server asks for.
 */
public class CashOrder {

  private String orderSerial;
  private String parameter;
  private String upgradeUrl;
  private int upgradeVersion;

  public String getOrderSerial() {
    return orderSerial;
  }

  public void setOrderSerial(String orderSerial) {
    this.orderSerial = orderSerial;
  }

  public String getParameter() {
    return parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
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
