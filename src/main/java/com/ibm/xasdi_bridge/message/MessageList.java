/*
 * An ArrayList of Message values, with no added behaviour.
 */
package com.ibm.xasdi_bridge.message;

import java.util.ArrayList;

import com.ibm.xasdi_bridge.Message;

public class MessageList extends ArrayList<Message> {
}
