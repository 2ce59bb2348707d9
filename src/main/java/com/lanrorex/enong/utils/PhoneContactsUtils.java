/*
 * Reads the device's contacts on a background thread, turns each phone number of each contact into
 * a BeanPhoneContact tagged with an index letter, sorts the list, and hands it to a listener.
 * getPhoneContacts stores the listener in a field and starts a PhoneAsy task. The task calls
 * beforeRead, runs testReadAllContacts and the sort off the main thread, then delivers the list
 * through onReadResult. The listener field is shared by every task started from the same instance,
 * so a later call replaces the listener that an earlier, still-running task will report to.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.jalberel.enong.bean.BeanPhoneContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * Class Note: 读取手机联系人的工具, 因为牵扯到排序问题，故数据都在在同一个地方处理，故设置了监听器，以便外界的调用
 * 使用AsyncTask在后台读取
 */
public class PhoneContactsUtils {

    /**
     * Holds the last instance handed out; getUtils replaces it on every call.
     */
    private static PhoneContactsUtils utils;

    /**
     * Returns a fresh instance each time, so each caller gets its own listener field.
     */
    public static PhoneContactsUtils getUtils() {
        utils = new PhoneContactsUtils();
        return utils;
    }

    /**
     * 从手机上读取联系人列表
     */
    private synchronized List<BeanPhoneContact> testReadAllContacts(Context context) {
        List<BeanPhoneContact> contacts = new ArrayList<BeanPhoneContact>();
        //读取所有联系人
        Cursor cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Column indexes are looked up only when the cursor has rows; with zero rows they stay 0,
        // but the loop below never reads them.
        int idFiledId = 0;
        int nameFiledId = 0;
        if (cur != null) {
            if (cur.getCount() > 0) {
                idFiledId = cur.getColumnIndex(ContactsContract.Contacts._ID);
                nameFiledId = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            }
            // Each contact triggers a second query for its phone rows, matched by contact id, so a
            // contact with two numbers yields two entries and a contact with no number yields
            // none.
            while (cur.moveToNext()) {
                String contractId = cur.getString(idFiledId);
                String name = cur.getString(nameFiledId);
                //根据contractId读取用户的phone
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contractId, null, null);
                int phoneNameFiledId = 0;
                if (phones.getCount() > 0) {
                    phoneNameFiledId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                }
                while (phones.moveToNext()) {
                    String phoneNum = phones.getString(phoneNameFiledId);
                    // Null names and numbers become empty strings so the string calls below never
                    // see null.
                    name = name == null ? "" : name;
                    phoneNum = phoneNum == null ? "" : phoneNum;
                    // Spaces and hyphens are stripped, so "138 0000-1111" becomes "13800001111".
                    phoneNum = phoneNum.replaceAll(" ", "");
                    phoneNum = phoneNum.replaceAll("-", "");
                    // The index letter is the upper-cased first letter of what
                    // PingYinUtil.getFullSpell returns for the name's first character; an empty
                    // name gets "#".
                    String spell = name.isEmpty() ? "#"
                            : PingYinUtil.getFullSpell(name.substring(0, 1)).substring(0, 1).toUpperCase();
                    // Any first character outside 'A'..'z' falls back to "#"; for example a result
                    // of "1" does, since '1' is below 'A'.
                    if (spell.charAt(0) < 'A' || spell.charAt(0) > 'z') {
                        spell = "#";
                    }
                    BeanPhoneContact phoneContact = new BeanPhoneContact(name, phoneNum, contractId, spell);
                    contacts.add(phoneContact);
                }
                phones.close();
            }
            cur.close();
        } else {
            // A null cursor from the resolver makes this method return null instead of an empty
            // list.
            return null;
        }
        return contacts;
    }

    private ReadResultListener mListener;

    public interface ReadResultListener {
        void beforeRead();

        //读取完毕, 将数据通过参数返回
        void onReadResult(List<BeanPhoneContact> contacts);
    }

    public synchronized void getPhoneContacts(Context context, ReadResultListener listener) {
        mListener = listener;
        new PhoneAsy().execute(context);
    }

    class PhoneAsy extends AsyncTask<Context, Void, List<BeanPhoneContact>> {

        @Override
        protected List<BeanPhoneContact> doInBackground(Context... params) {
            List<BeanPhoneContact> contacts = testReadAllContacts(params[0]);
            // Replacing null with an empty list means onReadResult is always given a list, never
            // null.
            if (contacts == null) {
                contacts = new ArrayList<BeanPhoneContact>();
            } else {
                // Entries with the same letter are ordered by name, "#" sorts after every letter,
                // and other letters compare as strings, so "B" precedes "Z" and "#" comes last.
                Collections.sort(contacts, new Comparator<BeanPhoneContact>() {
                    @Override
                    public int compare(BeanPhoneContact lhs, BeanPhoneContact rhs) {
                        if (lhs.getFirstChar().equals(rhs.getFirstChar())) {
                            return lhs.getName().compareTo(rhs.getName());
                        } else if ("#".equals(lhs.getFirstChar())) {
                            return 1;
                        } else if ("#".equals(rhs.getFirstChar())) {
                            return -1;
                        }
                        return lhs.getFirstChar().compareTo(rhs.getFirstChar());
                    }
                });
            }
            return contacts;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs before doInBackground starts, so beforeRead fires before any
            // reading begins.
            if (mListener != null) {
                mListener.beforeRead();
            }
        }

        @Override
        protected void onPostExecute(List<BeanPhoneContact> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the listener can update views directly
            // with the sorted list.
            if (mListener != null) {
                mListener.onReadResult(result);
            }
        }
    }

}
