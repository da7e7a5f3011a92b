package mivevan;

import javax.microedition.lcdui.Graphics;

/**
 * A ball in flight: kind 0 the launcher's ball, 1 a ball that a balloon drops,
 * 2 a shard that a star balloon fires. It flies along an arc from its origin.
 */
final class Ball {

    /** Where the current flight started. */
    static final class Origin {
        int x;
        int y;
    }

    int kind;
    GameLevel level;
    double posX;
    double posY;
    double prevX;
    double prevY;
    double elapsed;
    Origin origin = new Origin();
    double timeStep = 1.0;
    double piValue = Math.PI;
    float power;
    float aimAngle;
    float velocityX;
    float velocityY;
    // the pull downwards
    double accel = 1.8;
    boolean flying;
    boolean stopped;
    boolean bouncing;
    boolean landed;
    boolean hitBubble;
    boolean popping;

    Ball(int kind, float angle, float power, int x, int y, GameLevel level) {
        this.kind = kind;
        this.level = level;
        launch(angle, x, y, power);
        flying = false;
    }

    // Sets the origin and the velocities from the angle in degrees and the power
    final void launch(float angle, int x, int y, float power) {
        aimAngle = angle;
        this.power = power;
        origin.x = x;
        origin.y = y;
        posX = x;
        posY = y;
        elapsed = 0;
        velocityX = (float) (power * Math.cos(angle * piValue / 180.0));
        velocityY = (float) (power * Math.sin(angle * piValue / 180.0));
        flying = true;
        stopped = false;
    }

    // Direction from (x1, y1) to (x2, y2) in whole degrees: 0 to the right, counter-clockwise
    final int angleTo(int x1, int y1, int x2, int y2) {
        int best = 0;
        double bestDot = -Double.MAX_VALUE;
        for (int a = 0; a < 360; a++) {
            double dot = (x2 - x1) * Math.cos(a * piValue / 180.0) + (y1 - y2) * Math.sin(a * piValue / 180.0);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    final void paintPop(Graphics g) {
        g.setColor(255, 255, 255);
        g.drawArc((int) posX - 8, (int) posY - 8, 16, 16, 0, 360);
        popping = false;
    }
}
