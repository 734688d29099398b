/*
 * Holds one node of a decision tree: the records that reach it, the classifier that splits them,
 * and child nodes kept in the order of the classifier's partitions. assignClassifier builds one
 * child per partition and labels each from the classifier's class descriptions. setInputRecords
 * pushes new records down an existing subtree. Every structural change is reported through the
 * owning DecisionTree, so a node needs its tree set before it adds or removes children.
 */
package fenmero.visualization.decisiontree;

import java.util.Vector;

import fenmero.visualization.data.DataRecord;

public class DecisionNode {
    DataRecord[] input;
    IClassifier classifier;
    DecisionNode parentNode;
    DecisionTree tree;
    /**
     * Child nodes, where position i holds the node that receives partition i of the classifier's
     * output.
     */
    Vector vecChildren;
    String strText;

    public DecisionNode(DecisionNode parent) {
        parentNode = parent;
        vecChildren = new Vector();
    }

    public String getText() {
        return strText;
    }

    public void setText(String text) {
        strText = text;
    }

    public DecisionNode getParent() {
        return parentNode;
    }

    public void setParent(DecisionNode node) {
        parentNode = node;
    }

    public DataRecord[] getInputRecords() {
        return input;
    }

    /**
     * For a splitting classifier, the new records are re-partitioned down the whole subtree. One
     * existing child is expected per partition returned; a node that a single partition left
     * without children only keeps its records.
     */
    public void setInputRecords(DataRecord[] theInput) {
        input = theInput;
        // FinalClassifier is left out because its classifyRecords returns null. For a classifier
        // that returns three partitions, recs[0], recs[1] and recs[2] go to children 0, 1 and 2,
        // and each child repeats this step for its own subtree.
        if (classifier != null && !(classifier instanceof FinalClassifier) && vecChildren.size() > 0) {
            DataRecord[][] recs = classifier.classifyRecords(input);
            for (int index = 0; index < recs.length; index++) {
                getChildNode(index).setInputRecords(recs[index]);
            }
        }
    }

    public DecisionTree getDecisionTree() {
        return tree;
    }

    public void setDecisionTree(DecisionTree theTree) {
        tree = theTree;
    }

    public IClassifier getClassifier() {
        return classifier;
    }

    public void setClassifier(IClassifier value) {
        classifier = value;
    }

    /**
     * Replaces this node's subtree with one built from theClassifier, and rebuilds the node's
     * label; a null classifier leaves the node without children.
     */
    public void assignClassifier(IClassifier theClassifier) {

        // Old children are dropped first, which fires a RESET event through the tree.
        if (vecChildren.size() > 0) {
            removeAllChildren();
        }

        this.classifier = theClassifier;

        // The label starts with the parent's description of the partition this node sits in, so
        // the node must already be a child of its parent; if the parent's getClassDescription(1)
        // returns "B" and this classifier is described as "D", the label becomes "B => D".
        if (parentNode != null) {
            IClassifier classifier = parentNode.getClassifier();
            int myIndex = parentNode.getChildIndex(this);
            this.setText(classifier.getClassDescription(myIndex) + " => ");
        } else {
            setText("");
        }        
        
        // Without a classifier only the root gets a label of its own; any other node keeps just
        // the prefix.
        if (this.classifier == null) {
            if (parentNode == null) {
                setText("Decision Tree");
            }
        } else {
            setText(getText() + this.classifier.getDescription());
            // A final node gets no children and only announces a reset.
            if (theClassifier instanceof FinalClassifier) {
                fireTreeEvent(TreeEvent.RESET, null);
            } else {
                int classCount = theClassifier.getClassCount();
                DataRecord[][] classes = this.classifier.classifyRecords(input);
                // Children are built only when the records split into at least two partitions;
                // each one is labelled with its class description and given its partition before
                // it is attached.
                if (classes.length > 1) {
                    for (int index = 0; index < classCount; index++) {
                        DecisionNode node = new DecisionNode(this);
                        node.setText(this.classifier.getClassDescription(index));
                        // The new child has no classifier yet, so this only stores the records and
                        // fires no event, which matters because the child's tree is set only in
                        // addChildNode.
                        node.setInputRecords(classes[index]);
                        addChildNode(node);
                    }
                }
            }
        }
    }

    /**
     * The child is wired to this node and to the shared tree before ADD_CHILD is fired, so
     * listeners see it fully attached.
     */
    protected void addChildNode(DecisionNode child) {
        vecChildren.addElement(child);
        child.setParent(this);
        child.setDecisionTree(tree);
        fireTreeEvent(TreeEvent.ADD_CHILD, child);
    }

    protected void removeChildNode(DecisionNode child) {
        vecChildren.removeElement(child);
        fireTreeEvent(TreeEvent.ADD_CHILD, child);
    }

    protected void removeAllChildren() {
        vecChildren.removeAllElements();
        fireTreeEvent(TreeEvent.RESET, null);
    }

    public int getChildCount() {
        return vecChildren.size();
    }

    public int getChildIndex(DecisionNode child) {
        return vecChildren.indexOf(child);
    }

    public DecisionNode getChildNode(int index) {
        return (DecisionNode) vecChildren.get(index);
    }

    /**
     * Events go out through tree, so a node whose tree was never set throws a NullPointerException
     * here.
     */
    protected void fireTreeEvent(int code, DecisionNode involved) {
        TreeEvent event = new TreeEvent(this, code);
        event.setInvolvedNode(involved);
        tree.fireTreeEvent(this, event);
    }

    /**
     * Returns the label, which is null until one is set.
     */
    public String toString() {
        return strText;
    }
}
