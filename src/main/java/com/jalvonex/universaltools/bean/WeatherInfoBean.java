/*
 * Gson fills these classes by matching field names to JSON keys, so each field keeps the service's
 * key spelling, such as HeWeather6 or daily_forecast. Renaming a field makes its value stay null
 * unless the name is annotated. Gson skips keys with no matching field, so any other keys in the
 * answer, status included, are not kept. All values are kept as the strings the service sends,
 * numbers included. Getters return null for any key the answer leaves out, as in an error entry.
 */
package com.jalvonex.universaltools.bean;

import java.util.List;

/**
 * The answer of the HeWeather v6 weather endpoint, as Gson reads it. An entry whose status is an
 * error, such as "unknown location", holds no weather.
 */
public class WeatherInfoBean {
    /**
     * One entry per requested location, in the answer's order.
     */
    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    /**
     * Static nested classes, so Gson can create them without an enclosing instance.
     */
    public static class HeWeather6Bean {
        private BasicBean basic;
        private NowBean now;
        /**
         * One element per forecast day; the list may be null when the entry holds no weather.
         */
        private List<DailyForecastBean> daily_forecast;
        private List<HourlyBean> hourly;
        private List<LifestyleBean> lifestyle;

        public BasicBean getBasic() {
            return basic;
        }

        public NowBean getNow() {
            return now;
        }

        public List<DailyForecastBean> getDaily_forecast() {
            return daily_forecast;
        }

        public List<HourlyBean> getHourly() {
            return hourly;
        }

        public List<LifestyleBean> getLifestyle() {
            return lifestyle;
        }

        public static class BasicBean {
            private String location;

            public String getLocation() {
                return location;
            }
        }

        public static class NowBean {
            /**
             * A string, so the caller parses it before doing any arithmetic.
             */
            private String tmp;
            private String wind_dir;
            private String wind_sc;
            private String cond_txt;
            private String cond_code;

            public String getTmp() {
                return tmp;
            }

            public String getWind_dir() {
                return wind_dir;
            }

            public String getWind_sc() {
                return wind_sc;
            }

            public String getCond_txt() {
                return cond_txt;
            }

            public String getCond_code() {
                return cond_code;
            }
        }

        public static class DailyForecastBean {
            /**
             * Read as the service sends it; no date parsing happens here.
             */
            private String date;
            private String sr;
            private String ss;
            private String tmp_min;
            private String tmp_max;
            private String cond_txt_d;

            public String getDate() {
                return date;
            }

            public String getSr() {
                return sr;
            }

            public String getSs() {
                return ss;
            }

            public String getTmp_min() {
                return tmp_min;
            }

            public String getTmp_max() {
                return tmp_max;
            }

            public String getCond_txt_d() {
                return cond_txt_d;
            }
        }

        /**
         * One element per forecast hour.
         */
        public static class HourlyBean {
            /** "yyyy-MM-dd HH:mm" */
            private String time;
            private String tmp;
            private String cond_txt;

            public String getTime() {
                return time;
            }

            public String getTmp() {
                return tmp;
            }

            public String getCond_txt() {
                return cond_txt;
            }
        }

        /**
         * Entries whose type no caller looks for are still kept.
         */
        public static class LifestyleBean {
            /** comf, drsg, flu, sport, trav, uv, cw or air */
            private String type;
            private String brf;
            private String txt;

            public String getType() {
                return type;
            }

            public String getBrf() {
                return brf;
            }

            public String getTxt() {
                return txt;
            }
        }
    }
}
