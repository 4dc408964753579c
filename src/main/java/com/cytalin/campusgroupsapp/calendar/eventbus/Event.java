/*
 * Message classes for an event bus between calendar components. Each class that carries data takes
 * one value in its constructor and exposes it through a getter with no setter, so it cannot be
 * changed from outside the class. InvalidateEvent and ResetEvent carry nothing and act as signals
 * through their type alone.
 */
package com.cytalin.campusgroupsapp.calendar.eventbus;

import org.joda.time.DateTime;

public class Event {

    public static class OnDateClickEvent {
        private DateTime dateTime;

        public OnDateClickEvent(DateTime dateTime) {
            this.dateTime = dateTime;
        }

        public DateTime getDateTime() {
            return dateTime;
        }
    }

    /**
     * Has no fields, so subscribers match it by type only.
     */
    public static class InvalidateEvent {

    }

    public static class UpdateSelectedDateEvent {
        /**
         * The direction is stored as given, with no range or sign check.
         */
        private int direction;

        public UpdateSelectedDateEvent(int direction) {
            this.direction = direction;
        }

        public int getDirection() {
            return direction;
        }
    }

    public static class SetCurrentPageEvent {
        /**
         * Holds the same kind of unchecked integer direction as UpdateSelectedDateEvent, but it is
         * a separate type, so each one reaches its own subscribers.
         */
        private int direction;

        public int getDirection() {
            return direction;
        }

        public SetCurrentPageEvent(int direction) {
            this.direction = direction;
        }
    }

    public static class ResetEvent {

    }

    public static class SetSelectedDateEvent {
        private DateTime selectedDate;

        public SetSelectedDateEvent(DateTime selectedDate) {
            this.selectedDate = selectedDate;
        }

        public DateTime getSelectedDate() {
            return selectedDate;
        }
    }

    public static class SetStartDateEvent {
        private DateTime startDate;

        public SetStartDateEvent(DateTime startDate) {
            this.startDate = startDate;
        }

        public DateTime getStartDate() {
            return startDate;
        }
    }
}
