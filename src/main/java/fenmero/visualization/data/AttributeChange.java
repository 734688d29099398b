package fenmero.visualization.data;

/**
 * Event argument sent by DataAttribute to its listeners. The collections re-index by name only
 * when the code equals NAME_CHANGE.
 */
public class AttributeChange{

	public static final int NAME_CHANGE = 1;

	int changeCode;//verifica natureza da alteração realizada nos dados de atributo

	//Contrutor padrão
	public AttributeChange() {
		changeCode = NAME_CHANGE;//alterar o nome do atributo
	}

	//Contrutor inicializado
	public AttributeChange(int code) {
		changeCode = code;
	}

	public int getChangeCode(){ return changeCode; }
}
