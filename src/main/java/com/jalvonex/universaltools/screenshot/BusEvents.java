/*
 * Defines the event posted on RxBus when a screenshot setting changes; the enum value tells the
 * subscribing service which part to refresh.
 */
package com.jalvonex.universaltools.screenshot;

public class BusEvents {

    public enum SettingEventType {
        HideStatusbarIconSetting,
        ShakeFunctionSettingChanged,
        ShakeSpeedThresholdChanged

    }

    public static class SettingChangedEvent {
        public SettingEventType eventType;

        private SettingChangedEvent() {
        }

        public SettingChangedEvent(SettingEventType eventType) {
            this.eventType = eventType;
        }
    }
}
