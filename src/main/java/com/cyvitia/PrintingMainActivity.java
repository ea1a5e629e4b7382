/*
 * Drives a Bluetooth printer from one screen. onCreate builds a BluetoothPrinter that reports back
 * through the handler field, and onStart asks for Bluetooth to be switched on and binds the four
 * buttons. The search button opens ShowDevicesActivity, and the address it returns is connected in
 * onActivityResult. Messages reaching the handler enable the close, send and test buttons once the
 * state reaches 3 and disable them when the link is lost, so sending is only reachable from the UI
 * after a connect. Send prints the typed text, and test streams a sample receipt built with
 * PageFormatter, each segment preceded by a three-byte format command.
 */
package com.cyvitia;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.PageFormatter;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;

/**
 * 与打印机交互的主Activity
 *
 */
public class PrintingMainActivity extends Activity {
    /**
     * Created in onCreate and stopped and nulled in onDestroy; every button action goes through
     * it.
     */
    public BluetoothPrinter bPrinter = null; // 蓝牙打印实例
    /**
     * Set from the MAC address returned by the device picker, then handed to connect.
     */
    public BluetoothDevice btDev = null; // 蓝牙设备
    public Button closeButton;// 关闭连接
    public Button sendButton;// 发送数据
    public Button searchButton;// 进入蓝牙搜索页面
    public Button testButton;
    public EditText inputText;

    /**
     * 返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the startActivityForResult calls: 1 comes from the search
        // button's device picker and 2 from the enable-Bluetooth request in onStart.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) { // 准备连接设备
                    // On RESULT_OK the picker must return extras holding the MAC under
                    // "device_address"; data and its extras are dereferenced without checks.
                    String address = data.getExtras().getString(
                            "device_address");// 得到Devices传过来的MAC地址
                    btDev = bPrinter.getDevice(address);
                    bPrinter.connect(btDev);// 尝试连接
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) { // 打开蓝牙成功
                    Toast.makeText(this, "Bluetooth open successful",
                            Toast.LENGTH_LONG).show();
                } else { // RESULT_CANCELED, 放弃操作
                    // Declining to switch Bluetooth on closes this screen, since every action here
                    // needs it.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printing_main);

        // 本地蓝牙打印实例创建
        bPrinter = new BluetoothPrinter(handler);

        // If Bluetooth is not available, finish
        if (bPrinter.isAvailable() == false) {
            // finish() called from onCreate makes the system go straight to onDestroy, so onStart
            // does not run for an activity finished here.
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the printer service when the screen is destroyed, then drops the field so the
        // instance is not reused.
        if (bPrinter != null) {
            bPrinter.stop();// 停止蓝牙服务
        }
        bPrinter = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the screen, so the enable request is made again whenever
        // Bluetooth is off; its answer arrives as request code 2.
        if (!bPrinter.isEnabled()) {// 判断蓝牙是否打开，如果没有打开则打开蓝牙设备
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 2);
        }

        try {
            // 初始化UI界面
            boolean firstStart = (closeButton == null);
            testButton = (Button) findViewById(R.id.btn_test);
            testButton.setOnClickListener(new ClickHandler());

            searchButton = (Button) findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new ClickHandler());

            inputText = (EditText) findViewById(R.id.etPrintText);
            sendButton = (Button) findViewById(R.id.btnSend);
            sendButton.setOnClickListener(new ClickHandler());

            closeButton = (Button) findViewById(R.id.btnClose);
            closeButton.setOnClickListener(new ClickHandler());

            // The buttons that need a connection start disabled until the handler sees state 3.
            if (firstStart) {
                closeButton.setEnabled(false);
                sendButton.setEnabled(false);
                testButton.setEnabled(false);
            }

        } catch (Exception ex) {
            // A failure while binding views is logged rather than thrown, so the activity stays up
            // with whatever was bound before it.
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", ex.getMessage());
        }
    }

    /**
     * Passed to BluetoothPrinter in onCreate. It is created during activity construction on the
     * main thread, so it runs on the main looper and can touch views and show toasts.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what selects the event: 1 is a state change with the state in arg1, 5 is a lost
            // connection, 6 is a failed connect; anything else is ignored.
            switch (msg.what) {
                case 1:
                    // 连接状态改变
                    switch (msg.arg1) {
                        // States 0 to 2 only log; just state 3 changes the UI.
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(),
                                    "Connect successful", Toast.LENGTH_SHORT).show();
                            // A connection unlocks close, send and test together.
                            closeButton.setEnabled(true);
                            sendButton.setEnabled(true);
                            testButton.setEnabled(true);
                            break;
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(),
                            "Device connection was lost", Toast.LENGTH_SHORT)
                            .show();
                    // After a lost link the printing buttons are disabled again, and a new connect
                    // must start from the search button.
                    closeButton.setEnabled(false);
                    sendButton.setEnabled(false);
                    testButton.setEnabled(false);
                    break;
                // A failed connect only shows a toast and leaves the buttons as they were.
                case 6:
                    Toast.makeText(getApplicationContext(),
                            "Unable to connect device", Toast.LENGTH_SHORT)
                            .show();

                    break;
            }
        }
    };

    /**
     * One instance is created per button, but onClick dispatches by comparing the view with the
     * fields. This still matches after onStart rebinds, because the fields are reassigned in the
     * same pass.
     */
    public class ClickHandler implements View.OnClickListener {
        public void onClick(View arg0) {
            if (arg0 == searchButton) {
                Intent serverIntent = new Intent(PrintingMainActivity.this,
                        ShowDevicesActivity.class); // 跳转到搜索页面
                startActivityForResult(serverIntent, 1);

            } else if (arg0 == sendButton) {
		
		// Empty input sends nothing; otherwise a newline is appended so each send ends its own
		// line.
		String value = inputText.getText().toString();

		// 输出字符到蓝牙打印机，字符编码为GBK，即简体
		if (value.length() > 0)
		bPrinter.sendMessage(value + "\n", "GBK");
        PrintReceiptActivity printReceiptActivity = new PrintReceiptActivity();
        printReceiptActivity.getPrintHeight();

            } else if (arg0 == closeButton) {
                // The buttons are not changed here; they change only through handler messages.
                bPrinter.stop();

            } else if (arg0 == testButton){

                byte[] cmd = new byte[3];
                cmd[0] = 0x1b;
                cmd[1] = 0x21;
                // 设置打印格式
                byte[] cmd1 = new byte[] { 0x1b, 0x21, 0x00 };
                byte[] cmd2 = new byte[] { 0x1b, 0x21, 0x00 };cmd2[2] |= 0x08;
                byte[] cmd3 = new byte[] { 0x1b, 0x21, 0x00 };cmd3[2] |= 0x10;
                byte[] cmd4 = new byte[] { 0x1b, 0x21, 0x00 };cmd4[2] |= 0x18;
                byte[] cmd5 = new byte[] { 0x1b, 0x21, 0x00 };cmd5[2] |= 0x20;

                cmd[2] |= 0x10;
                // PageFormatter collects text in its public printBuffer. Each segment below writes
                // a format command, sends the buffer and then resets it to "", so the next segment
                // does not resend earlier text.
                PageFormatter pageFormatter = new PageFormatter(PrintingMainActivity.this.getApplicationContext());
                
                // Built once and sent directly between sections, without passing through
                // printBuffer.
                String dashline = pageFormatter.buildDashLine();

                pageFormatter.addWrappedBreak("Grand Picture House", false);
                // The command is written before the text so it applies to that text; only the
                // heading uses cmd5, and the following lines use cmd1.
                bPrinter.write(cmd5);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";
                
                pageFormatter.addWrapped("12 Sample Street, Example City", false);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                pageFormatter.addWrapped("M: 5550001111/000-5550000", false);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                bPrinter.sendMessage(dashline, "GBK");

                pageFormatter.appendText("Name:John Sample");
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                pageFormatter.addWrappedSpaced("ID: F32De", false);
                // The ID line is the one segment sent after cmd2.
                bPrinter.write(cmd2);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                pageFormatter.appendText("Date: 1/12/2015");
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                pageFormatter.appendText("Cashier: Jane Example");
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                bPrinter.sendMessage(dashline, "GBK");

                // The four-column header and item rows are built after this call; the totals row
                // gets a second configure call with other arguments.
                pageFormatter.configure(4,0,false,0,0,0);

                // One list is reused: it is cleared and refilled before each row, so every add
                // call receives exactly that row's fields.
                ArrayList<String> fields = new ArrayList<String>();

                fields.add("Item");
                fields.add("Qty");
                fields.add("Price");
                fields.add("Amt");
                
                // Only the header row goes through addGroupedSpaced; the item rows use addGrouped.
                pageFormatter.addGroupedSpaced(fields);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";


                fields.clear();
                fields.add("Cheese PopCorn");
                fields.add("2");
                fields.add("80.00");
                fields.add("160.00");

                pageFormatter.addGrouped(fields);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                fields.clear();
                fields.add("Coke (300ml)");
                fields.add("3");
                fields.add("60.00");
                fields.add("180.00");

                pageFormatter.addGrouped(fields);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                bPrinter.sendMessage(dashline, "GBK");

                // These arguments apply to the two-field totals row that follows.
                pageFormatter.configure(2,10,false,10,10,10);

                fields.clear();
                fields.add("Items: 2");
                fields.add("Total: 340.00");

                pageFormatter.addGrouped(fields);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                bPrinter.sendMessage(dashline, "GBK");

                pageFormatter.appendText("Paid Via: Online Payment");
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                pageFormatter.appendText("Serve mode: On Seat : Screen 2, A10");
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";

                bPrinter.sendMessage(dashline, "GBK");

                // The closing text carries its own line breaks and trailing blank lines. The
                // buffer is not reset afterwards because the formatter is dropped when the click
                // ends.
                pageFormatter.addWrapped("Thank You.\n  Visit Again!\n\n Sample Receipt\n\n\n\n", true);
                bPrinter.write(cmd1);
                bPrinter.sendMessage(pageFormatter.printBuffer, "GBK");

            }
        }
    }

}
