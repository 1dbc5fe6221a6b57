/*
 * Estimates a frame rate: add counts frames, and update recomputes the rate once at least 1000
 * time units have passed since the window start.
 */
package com.fenrelor;

public class FPS {

    
    long m_start_time = 0;
    int m_frame_count = 0;
    int m_rate = 0;
    
    void reset(long t) {
        m_frame_count = 0;
        m_start_time = t;
        m_rate = 0;
    }
    
    int update(long now) {
        long dur = now - m_start_time;
        // If the clock goes backwards, the window restarts without changing the rate.
        if (dur < 0 ){
            m_start_time = now;
            m_frame_count = 0;
        }
        else if (dur >= 1000) {
            m_rate = m_frame_count * 1000 / (int)dur;
            // Carries half a window forward to smooth the next estimate: 30 frames over 1000 gives
            // a rate of 30, then the count becomes 15 with the start moved back 500.
            m_start_time = now - 500;
            m_frame_count = m_rate / 2;
        }
        return m_rate;
    }

    void add() {
        ++m_frame_count;
    }
}
