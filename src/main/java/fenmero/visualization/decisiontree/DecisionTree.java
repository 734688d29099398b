/*
 * Keeps a decision tree over one DataSet: it holds the root node, listens to the dataset so record
 * changes flow down the tree and data resets clear it, and relays every node event to its own
 * listeners. It also writes the tree to an XML file holding a description of the dataset's
 * attributes and classes followed by the nested nodes, and reads such a file back. Loading checks
 * the description against the current dataset, refreshes the root's records and rebuilds the nodes
 * depth first, creating each classifier by reflection from its stored class name. setDataSet must
 * be called before loading.
 */
package fenmero.visualization.decisiontree;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import fenmero.visualization.AbstractModel;
import fenmero.visualization.IModelListener;
import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.ClassCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;

/**
 * Acts as an IModelListener on its DataSet and as a model whose listeners receive TreeEvents from
 * the nodes.
 */
public class DecisionTree extends AbstractModel implements IModelListener {

    /**
     * The dataset whose records feed the root; null until setDataSet is called.
     */
    DataSet ds;
    /**
     * The root is created once and kept for the tree's lifetime; loading and resets rebuild only
     * what hangs below it.
     */
    DecisionNode root = new DecisionNode(null);

    public DecisionTree() {
        // Nodes fire events through their tree, so the root must know it before any child is added
        // or removed.
        root.setDecisionTree(this);
    }

    public DataSet getDataSet() {
        return ds;
    }

    /**
     * Switches the tree to a new dataset, feeding all its records to the root and dropping the old
     * subtree.
     */
    public void setDataSet(DataSet data) {
        // Detaches from the previous dataset so its changes stop reaching this tree.
        if (ds != null) {
            ds.removeDataListener(this);
        }
        ds = data;
        ds.addDataListener(this);
        root.setText("Decision Tree");
        // If the root has a classifier and children, this first re-partitions the new records down
        // them; the next line then removes them and fires RESET.
        root.setInputRecords(ds.getAllRecords());
        root.removeAllChildren();
    }

    public DecisionNode getRootNode() {
        return root;
    }

    public void addTreeListener(IModelListener listener) {
        super.addModelListener(listener);
    }

    public void removeTreeListener(IModelListener listener) {
        super.removeModelListener(listener);
    }

    /**
     * Passes a node's event to the registered listeners with that node as the source;
     * DecisionNode.fireTreeEvent calls this for each structural change.
     */
    public void fireTreeEvent(DecisionNode source, TreeEvent event) {
        super.notifyAfterChange(source, event);
    }

    /**
     * Nothing needs doing before a dataset change; the tree reacts only afterwards.
     */
    public void beforeModelChange(Object source, Object args) {
    }

    /**
     * A data reset resets the tree to a bare root. A record change only re-feeds all records through
     * the existing subtree. Other codes are ignored.
     */
    public void afterModelChange(Object source, Object args) {
        // Only events from the current dataset are handled, and their args are cast to
        // DataSetChange.
        if (source == ds) {
            DataSetChange change = (DataSetChange) args;
            if (change.getChangeCode() == DataSetChange.DATA_RESET) {
                root.setText("Decision Tree");
                // Clearing the classifier removes all children and relabels the root.
                root.assignClassifier(null);
                root.setInputRecords(ds.getAllRecords());                
            } else if (change.getChangeCode() == DataSetChange.RECORD_CHANGE) {
                root.setInputRecords(ds.getAllRecords());
            }
        }
    }

    /**
     * Builds a document whose DecisionTree element holds a DataSet element and then the root
     * DecisionNode; any exception gives null instead.
     */
    private static Document createXmlDocument(DecisionTree tree) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            DOMImplementation domImp = builder.getDOMImplementation();
            Document doc = domImp.createDocument(null, "DecisionTree", null);
            Element eleDT = doc.getDocumentElement();

            // The dataset description comes first so a later load can check the file against the
            // current dataset before any node is read.
            Element eleDataSet = getDataSetElement(tree.getDataSet(), doc);
            eleDT.appendChild(eleDataSet);

            Element eleDecisionNode = getDecisionNodeElement(tree.getRootNode(), doc);
            eleDT.appendChild(eleDecisionNode);

            return doc;
            
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Describes the dataset's attributes with their types and its class names, so a load can
     * confirm the file targets the same dataset.
     */
    private static Element getDataSetElement(DataSet dataset, Document doc) {
        //
        // Setup 'DataSet' element and attributes 
        //
        Element eleDS = doc.createElement("DataSet");
        
        // The counts are written as attributes of DataSet; verifyDataSet does not read them.
        eleDS.setAttribute("Attributes", 
            String.valueOf(dataset.getAllAttributes().length));
        
        eleDS.setAttribute("Classes", 
            String.valueOf(dataset.getAllClasses().length));
        
        //
        // Setup 'Attributes' element and 'Attribute' elements
        //
        Element eleAttrs = doc.createElement("Attributes");
        eleDS.appendChild(eleAttrs);
        
        DataAttribute[] attrs = dataset.getAllAttributes();
        for (int index = 0; index < attrs.length; index++) {
            DataAttribute attr = attrs[index];
            Element eleAttr = doc.createElement("Attribute");
            String strType;            
            // TYPE_REAL is written as REAL and TYPE_INTEGRAL as INTEGRAL; any other code is written
            // as CATEGORICAL. verifyAttributes maps these strings back.
            if (attr.getType() == DataAttribute.TYPE_REAL) {
                strType = "REAL";
            } else if (attr.getType() == DataAttribute.TYPE_INTEGRAL) {
                strType = "INTEGRAL";
            } else {
                strType = "CATEGORICAL";
            }
            // Each Attribute holds a Name element and then a Type element; verifyAttributes looks
            // for Type only from Name onward.
            Element eleName = doc.createElement("Name");
            eleName.appendChild(doc.createTextNode(attr.getName()));
            eleAttr.appendChild(eleName);
            Element eleType = doc.createElement("Type");
            eleType.appendChild(doc.createTextNode(strType));
            eleAttr.appendChild(eleType);  
            eleAttrs.appendChild(eleAttr);
        }
        
        //
        // Setup 'Classes' element and 'Class' elements
        //
        Element eleClasses = doc.createElement("Classes");
        eleDS.appendChild(eleClasses);
        
        // Only class names are written; loading checks that each one exists in the dataset.
        DataClass[] classes = dataset.getAllClasses();
        for (int index = 0; index < classes.length; index++) {
            Element eleClass = doc.createElement("Class");
            eleClass.appendChild(doc.createTextNode(classes[index].getName()));
            eleClasses.appendChild(eleClass);  
        }
        
        return eleDS;
    }

    /**
     * Writes the node and, depth first, all its children in child order, which is the order
     * loadNodeFromElement uses to match children to partitions.
     */
    private static Element getDecisionNodeElement(DecisionNode node, Document doc) {
        
        Element eleNode = doc.createElement("DecisionNode");
        
        String strDescription = node.getText();
        // A node without a classifier is written with Classifier "null" and InputData "N/A";
        // loading treats "null" in any letter case as no classifier.
        String strClassifier = "null";
        String strInputData = "N/A";
        
        IClassifier classifier = node.getClassifier();
        
        if (classifier != null) {
            // The fully qualified class name lets loading create the classifier by reflection, and
            // InputData is the string later handed back to setInputData.
            strClassifier = classifier.getClass().getName();
            strInputData = classifier.getInputData();
        }
        
        eleNode.setAttribute("Description", strDescription);
        eleNode.setAttribute("Classifier", strClassifier);
        eleNode.setAttribute("InputData", strInputData);
        
        int childCount = node.getChildCount();
        for (int index = 0; index < childCount; index++) {
            eleNode.appendChild(
                getDecisionNodeElement(node.getChildNode(index), doc));
        }
        
        return eleNode;
    }

    /**
     * Writes the tree as XML to strPath; any failure gives false instead of an exception.
     */
    public boolean saveToFile(String strPath) {
        try {
            File file = new File(strPath);
            // Creates the file if it is missing; the transform then writes over whatever it holds.
            file.createNewFile();
            
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            // The identity transformer writes the DOM as it is, in ISO-8859-1 with indentation.
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            
            Document doc = createXmlDocument(this);
            // A document that could not be built is a failure, not an empty file.
            if (doc == null) {
                throw new Exception("Could not build the tree document");
            }
            Source src = new DOMSource(doc);            
            Result res = new StreamResult(file);
            
            transformer.transform(src, res);
            
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Parses the file and checks that its DataSet description matches the current dataset. It then
     * rebuilds the subtree under the root. A RESET event is fired on the root from the finally
     * block, whether loading succeeds or fails.
     */
    public boolean loadFromFile(String strPath) {

        boolean bolResult = true;
        try {
            // Surrounding whitespace in the path is dropped before the file is checked.
            strPath = strPath.trim();
            File file = new File(strPath);
            
            if (file.exists() == false) {
                throw new FileNotFoundException();
            }
            
            // The file is parsed by an identity transform from the stream into an empty DOM
            // document.
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fac.newDocumentBuilder();
            Document doc = builder.newDocument();
            
            TransformerFactory factory = TransformerFactory.newInstance();
            // Do not resolve external DTDs or entities from the loaded file
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            Transformer transformer = factory.newTransformer();
            
            Source src = new StreamSource(file);
            Result res = new DOMResult(doc);
            
            transformer.transform(src, res);
            
            // A file made for another dataset is rejected before the tree is touched.
            if (verifyDataSet(ds, doc) == false) {
                throw new Exception("DataSet does not match");
            }
            
            // Root records are refreshed first because loading classifies each node's current
            // input records to feed its children.
            root.setInputRecords(ds.getAllRecords());
        
            boolean bolLoadResult = loadNodesFromDocument(doc, root);
            if (bolLoadResult == false) {
                // After a failed node load the subtree is cleared and the root gets its default
                // label back.
                root.removeAllChildren();
                root.setText("Decision Tree");
                throw new Exception("Could not load nodes from document");
            }
        } catch (Exception ex) {
            // The stack trace is printed and false returned.
            ex.printStackTrace();
            bolResult = false;
            return bolResult;
        } finally {
            TreeEvent event = new TreeEvent(root);
            event.setEventCode(TreeEvent.RESET);
            fireTreeEvent(root, event);
        }
        return bolResult;
    }
    
    /**
     * Parses the file as loadFromFile does but only checks its DataSet description against the
     * current dataset; the tree is not changed, the path is not trimmed, and any failure,
     * including a missing file, gives false.
     */
    public boolean verifyDataFile(String strPath) {
        boolean bolResult;
        try {
            File file = new File(strPath);
            
            if (file.exists() == false) {
                throw new FileNotFoundException();
            }
            
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fac.newDocumentBuilder();
            Document doc = builder.newDocument();
            
            TransformerFactory factory = TransformerFactory.newInstance();
            // Do not resolve external DTDs or entities from the checked file
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            Transformer transformer = factory.newTransformer();
            
            Source src = new StreamSource(file);
            Result res = new DOMResult(doc);
            
            transformer.transform(src, res);
            
            bolResult = verifyDataSet(ds, doc);                        
        } catch (Exception ex) {
            bolResult = false;
        }
        
        return bolResult;
    }

    /**
     * The document element must be DecisionTree and must contain a DataSet element, whose
     * Attributes and Classes elements are checked against the dataset's collections.
     */
    private static boolean verifyDataSet(DataSet ds, Document doc) {
        boolean bolResult = true;
        
        Element eleDoc = doc.getDocumentElement();
        bolResult &= eleDoc.getNodeName().equals("DecisionTree");

        // Skips whitespace text and other nodes until the first DataSet element.
        Node nodDataSet = eleDoc.getFirstChild();
        while ( nodDataSet != null && 
          (nodDataSet.getNodeType() != Node.ELEMENT_NODE ||
          !nodDataSet.getNodeName().equals("DataSet"))) {
            nodDataSet = nodDataSet.getNextSibling();
        }
        
        bolResult &= nodDataSet != null;
        // The child lookups need the DataSet element, so they run only when it was found.
        if (bolResult) {

            Node nodAttrs = nodDataSet.getFirstChild();
            while (nodAttrs != null && (nodAttrs.getNodeType() != Node.ELEMENT_NODE
              || !nodAttrs.getNodeName().equals("Attributes"))) {
                nodAttrs = nodAttrs.getNextSibling();
            }

            bolResult &= nodAttrs != null &&
              verifyAttributes((Element)nodAttrs, ds.getAttributeCollection());
                        
            // The search for Classes starts at Attributes, so Classes must come after it; when
            // Attributes is missing this also gives null and the result stays false.
            Node nodClasses = nodAttrs;
            while (nodClasses != null && (nodClasses.getNodeType() != Node.ELEMENT_NODE 
              || !nodClasses.getNodeName().equals("Classes"))) {
                nodClasses = nodClasses.getNextSibling();
            }
            
            bolResult &= nodClasses != null &&
              verifyClasses((Element)nodClasses, ds.getClassCollection());
        }
        
        return bolResult;
    }

    /**
     * Each Attribute element must have a Name whose text names an attribute in the collection and
     * a Type that agrees with that attribute's type; checking stops at the first mismatch, and
     * children that are not Attribute elements are skipped.
     */
    private static boolean verifyAttributes(Element eleAttrs, AttributeCollection attrs) {
        boolean bolResult = true;
        
        Node nodAttr = eleAttrs.getFirstChild();
        while (nodAttr != null && bolResult) {
            if (nodAttr.getNodeType() == Node.ELEMENT_NODE 
              && nodAttr.getNodeName().equals("Attribute")) {
                
                Node nodName = nodAttr.getFirstChild();
                while (nodName != null && (nodName.getNodeType() != Node.ELEMENT_NODE
                  || !nodName.getNodeName().equals("Name"))) {
                    nodName = nodName.getNextSibling();
                }
                
                // Type is looked for from the Name element onward, so it must follow Name.
                Node nodType = nodName;
                while (nodType != null && (nodType.getNodeType() != Node.ELEMENT_NODE
                  || !nodType.getNodeName().equals("Type"))) {
                    nodType = nodType.getNextSibling();
                }

                bolResult &= nodName != null && nodType != null;
                if (bolResult) {
                    
                    Node nodNameValue = nodName.getFirstChild();
                    
                    // The name must be the element's first child and a text node.
                    bolResult &= nodNameValue != null &&
                      nodNameValue.getNodeType() == Node.TEXT_NODE;
                    
                    DataAttribute attr = null;
                    if (bolResult) {
                        attr = attrs.getAttribute(((Text) nodNameValue).getData());
                    }
                    
                    Node nodTypeValue = nodType.getFirstChild();
                    
                    bolResult &= attr != null 
                        && nodTypeValue != null 
                        && nodTypeValue.getNodeType() == Node.TEXT_NODE;
                    
                    
                    if (bolResult) {
                        String strType = ((Text) nodTypeValue).getData();
                        // For example, Type REAL for an attribute whose type is TYPE_INTEGRAL sets
                        // bolResult to false, which ends the loop.
                        if (strType.equals("INTEGRAL")) {
                            bolResult = attr.getType() == DataAttribute.TYPE_INTEGRAL;
                        } else if (strType.equals("REAL")) {
                            bolResult = attr.getType() == DataAttribute.TYPE_REAL;
                        } else {
                            // Any string other than INTEGRAL or REAL must match TYPE_CATEGORICAL.
                            bolResult = attr.getType() == DataAttribute.TYPE_CATEGORICAL;
                        }
                    }
                }
            }
            nodAttr = nodAttr.getNextSibling();
        }
        
        return bolResult;
    }

    /**
     * Each Class element's first child is taken as the class name, which must be found in the
     * collection; the loop stops at the first failure.
     */
    private static boolean verifyClasses(Element eleClasses, ClassCollection classes) {
        boolean bolResult = true;
        
        Node nodClass = eleClasses.getFirstChild();
        while (nodClass != null && bolResult) {
            if (nodClass.getNodeType() == Node.ELEMENT_NODE
              && nodClass.getNodeName().equals("Class")) {
                Node nodClassName = nodClass.getFirstChild();
                bolResult = nodClassName.getNodeType() == Node.TEXT_NODE;
                bolResult &= classes.getClass(((Text) nodClassName).getData()) != null;
            }
            nodClass = nodClass.getNextSibling();
        }
        
        return bolResult;
    }

    /**
     * Loads the first DecisionNode child of the document element into root; false when there is
     * none or loading it fails.
     */
    static boolean loadNodesFromDocument(Document doc, DecisionNode root) {
        boolean ret = true;
        
        Element eleTree = doc.getDocumentElement();
        Node eleNode = eleTree.getFirstChild();
        
        // Text and other non-element nodes, and the DataSet element, are skipped until the first
        // DecisionNode.
        while (eleNode != null && 
          (eleNode.getNodeType() != Node.ELEMENT_NODE 
          || !eleNode.getNodeName().equals("DecisionNode"))) {
            eleNode = eleNode.getNextSibling();
        }
        
        if (eleNode != null) {
            // Existing children are removed before the file's nodes are added, which fires a
            // RESET.
            root.removeAllChildren();
            if (loadNodeFromElement((Element)eleNode, root)) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Restores one node from its element and recurses into child DecisionNode elements; node must
     * already hold its input records. Any exception shows a message dialog and returns false, so a
     * failure deep in the tree shows one dialog at each level above it.
     */
    static boolean loadNodeFromElement(Element ele, DecisionNode node) {
        try {        
            ClassLoader loader = DecisionTree.class.getClassLoader();

            String strClassifier;

            node.setText(ele.getAttribute("Description"));
            strClassifier = ele.getAttribute("Classifier");

            // A node saved without a classifier keeps only its label and gets no children, even if
            // its element has some.
            if (!strClassifier.toLowerCase().equals("null")) {

                // The class is loaded by this class's loader, must implement IClassifier and is
                // created with its no-argument constructor.
                Class theClass = loader.loadClass(strClassifier);
                // Only classifier types may be instantiated from the file
                if (!IClassifier.class.isAssignableFrom(theClass)) {
                    throw new ClassCastException(strClassifier);
                }
                IClassifier classifier = (IClassifier)theClass.newInstance();

                String strInput = ele.getAttribute("InputData");
                classifier.setInputData(strInput);

                // setClassifier is used rather than assignClassifier so no children are generated;
                // they come from the file instead.
                node.setClassifier(classifier);

                // The partitions are computed once, and the k-th DecisionNode child element
                // receives recs[k]: the third such element gets recs[2], while text nodes between
                // them do not advance childIndex.
                DataRecord[][] recs = 
                    classifier.classifyRecords(node.getInputRecords());

                int childIndex = 0;
                Node eleChild = ele.getFirstChild();
                while (eleChild != null) {
                    if (eleChild.getNodeType() == Node.ELEMENT_NODE
                        && eleChild.getNodeName().equals("DecisionNode")) {

                        DecisionNode nodeChild = new DecisionNode(node);
                        // Records are set before the child is attached and before its element is
                        // read, because the recursive call classifies them to feed the child's own
                        // children.
                        nodeChild.setInputRecords(recs[childIndex]);
                        node.addChildNode(nodeChild);

                        if (loadNodeFromElement((Element)eleChild, nodeChild) == false) { 
                            throw new Exception("Child loading failed");
                        }
                        
                        childIndex++;
                    }
                    eleChild = eleChild.getNextSibling();
                }
            }
            return true;

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(new JFrame(), " exception " + ex.toString());
            return false;
        }
    }
}
