/*
 * Stand-in for the ad service's reward.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
