package quarivia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ================================
// Class: phone_UI_Tick_OnTimerAction
// ================================

// The 100 ms UI timer's listener: shows the phone's status text in label5.

class phone_UI_Tick_OnTimerAction implements ActionListener {

    QuariVia phone = null;

    phone_UI_Tick_OnTimerAction(QuariVia phone) {
        this.phone = phone;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String s = phone.statustext;
            if (s == null) s = "";
            if (!s.equals(phone.label5.getText())) {
                phone.label5.setText(s);
            }
        } catch (Throwable t) {
        }
    }
}
