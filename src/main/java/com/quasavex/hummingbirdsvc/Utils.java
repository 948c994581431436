package com.quasavex.hummingbirdsvc;

/**
 * Swipe bookkeeping for ControllerClient: touchpad and rocker positions and the per-helper state that
 * turns a run of samples into a swipe direction.
 */
public class Utils {
    /**
     * One touchpad or rocker sample; (0, 0) means nothing touched.
     */
    public static class Position {
        public int x;
        public int y;
        /** 0 touchpad, 1 rocker. */
        public int type;

        public Position(int x, int y, int type) {
            this.x = x;
            this.y = y;
            this.type = type;
        }

        public boolean isZeroValue() {
            return x == 0 && y == 0;
        }

        /**
         * The travel from p to this position.
         */
        public Position sub(Position p) {
            return new Position(x - p.x, y - p.y, type);
        }
    }

    /**
     * One touchpad's or rocker's swipe in progress. reset() ends it; isVertical and isHorizontal
     * outlive it, so the last judged orientation decides a swipe too flat to judge again.
     */
    public static class SwipeDataHelper {
        public final int type;
        public Position touchPosition;
        public Position touchDownPosition;
        public Position touchUpPosition;
        public Position swipeData;
        public boolean touchClock;
        public long startTime;
        public long endTime;
        public boolean isVertical;
        public boolean isHorizontal;
        public int swipeDirectionState;
        public boolean rockerState;
        /** Seconds left until a rocker held at an edge reports its direction again. */
        public float rtime;

        public SwipeDataHelper(int type) {
            this.type = type;
            reset();
        }

        public void reset() {
            touchPosition = new Position(0, 0, type);
            touchDownPosition = new Position(0, 0, type);
            touchUpPosition = new Position(0, 0, type);
            swipeData = new Position(0, 0, type);
            touchClock = false;
            startTime = 0;
            endTime = 0;
            swipeDirectionState = 0;
            rockerState = false;
            rtime = 0.5f;
        }
    }
}
