/*
 * Describes one node of a captured view tree by its text, description and key, with a NodeTag
 * holding its tag and checked state. All fields start null and nothing is derived.
 */
package com.prilania.cysdk.beans;

public class ViewTreeInfo {

	private String nodeText;
	private String nodeDesc;
    private String nodeKey;
    private NodeTag state;

	public String getNodeText() {
		return nodeText;
	}

	public String getNodeDesc() {
		return nodeDesc;
	}

    public String getNodeKey() {
        return nodeKey;
    }

    public NodeTag getState() {
        return state;
    }

    public void setNodeText(String nodeText) {
		this.nodeText = nodeText;
	}

	public void setNodeDesc(String nodeDesc) {
		this.nodeDesc = nodeDesc;
	}

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    public void setState(NodeTag state) {
        this.state = state;
    }
}
